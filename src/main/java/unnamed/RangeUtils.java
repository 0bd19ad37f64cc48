package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class RangeUtils {

    /** from, from + 1, ... to - 1. */
    public static final IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }

    public static final int coerceAtMost(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }
}
