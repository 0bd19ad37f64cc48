/*
 * Passes a LiteMessage to the SuspendDelegate constructor and adds no behaviour of its own.
 */
package unnamed;

public final class CodedWrapper extends SuspendDelegate {
    public CodedWrapper(LiteMessage message) {
        super(message);
    }
}
