package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Formats one value for a joined log line. Mode 9: a number with two decimals; modes 3 and 11:
 * a ValuePair as first=second.
 */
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
            case 3:
            case 11:
                return ((ValuePair) value).first + "=" + ((ValuePair) value).second;
            default:
                return String.valueOf(value);
        }
    }
}
