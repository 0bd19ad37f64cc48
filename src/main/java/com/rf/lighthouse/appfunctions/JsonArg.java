package com.rf.lighthouse.appfunctions;

import org.json.JSONTokener;

/**
 * An argument that may or may not hold JSON.
 */
public final class JsonArg {

    /**
     * This static holder lets callers write JsonArg.Companion.of(...).
     */
    public static final Companion Companion = new Companion();

    private final Object value;

    private JsonArg(Object value) { this.value = value; }

    public Object getValue() { return value; }

    public static final class Companion {

        private Companion() {}

        /** Null in, null out; anything else, JSON if it parses and the raw string if not. */
        public JsonArg of(String raw) {
            if (raw == null) return null;
            Object parsed;
            // "42" gives a Number and unquoted text such as abc gives a String. "null" gives
            // JSONObject.NULL, not Java null. Text left after the first value, as in "12 warm"
            // or "a, b", makes the whole argument the raw string.
            try {
                JSONTokener tokener = new JSONTokener(raw);
                parsed = tokener.nextValue();
                if (tokener.nextClean() != 0) parsed = raw;
            }
            catch (Throwable e)      { parsed = raw; }
            return new JsonArg(parsed);
        }
    }
}
