package unnamed;

import kotlin.jvm.functions.Function1;

/** Formats one value for a joined log line. Mode 9: a number with two decimals. */
public final class EntryFormatter implements Function1<Object, String> {
    public final byte mode;

    public EntryFormatter(byte mode) {
        this.mode = mode;
    }

    @Override
    public final String invoke(Object value) {
        switch (mode) {
            case 9:
                return String.format("%.2f", (Number) value);
            default:
                return String.valueOf(value);
        }
    }
}
