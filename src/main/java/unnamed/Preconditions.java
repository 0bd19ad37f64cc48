/*
 * Throw helpers: each one builds a message and throws, so none returns normally and code after a
 * call never runs. Composite messages are the prefix followed directly by each value's string
 * form, with no separator. A null value appends "null", but a null prefix throws
 * NullPointerException when the StringBuilder is created. Methods taking (value, prefix) still put
 * the value last in the message.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class Preconditions {
    /**
     * A null message throws NullPointerException from toString instead of an
     * IllegalArgumentException.
     */
    public static void illegalArgument(Object message) {
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Example: illegalStateSuffix(42, "count=") throws an IllegalStateException with the message
     * "count=42".
     */
    public static void illegalStateSuffix(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Example: illegalArgumentPair("bad ", "x", 3) throws with the message "bad x3".
     */
    public static void illegalArgumentPair(String prefix, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void illegalArgumentTriple(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Produces the same exception and message as illegalStateSuffix and illegalStateBuilt.
     */
    public static void illegalStateMessage(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    public static void indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void illegalArgumentJoined(String prefix, Object first, Object second) {
        String message = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalArgumentException(message.toString());
    }

    public static void illegalStateBuilt(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    public static void illegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void concatFailure(String prefix, Object first, Object second) {
        throw new ConcatException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    /**
     * FileNotFoundException is checked, which is why the throws clause is needed.
     */
    public static void fileNotFound(Object value, String prefix) throws FileNotFoundException {
        throw new FileNotFoundException(new StringBuilder(prefix).append(value).toString());
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void illegalArgumentSuffix(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void checkFailure(String message) throws CheckException {
        throw new CheckException(message);
    }
}
