package unnamed;

import kotlin.text.StringsKt;

public abstract class NumberParsing {

    /** The int that text spells in base 10, or null. */
    public static final Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** The long that text spells in base 10, or null. */
    public static final Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
