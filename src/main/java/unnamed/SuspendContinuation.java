/*
 * Stores the resumed result, sets the top bit of label, and re-enters owner.a with itself as the
 * continuation.
 */
package unnamed;

public final class SuspendContinuation extends ka {
    public ye saved;
    public Object result;
    public int label;
    public final k4 owner;

    public SuspendContinuation(k4 owner, ka completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.a(null, this);
    }
}
