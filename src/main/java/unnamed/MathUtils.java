package unnamed;

import kotlin.math.MathKt;

public abstract class MathUtils {

    public static final int roundToInt(double value) {
        return MathKt.roundToInt(value);
    }
}
