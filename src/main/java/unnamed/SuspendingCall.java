/*
 * Continuation for SuspendOwner.resume. invokeSuspend saves the result, sets the sign bit of
 * label, and calls resume again with four null arguments and itself.
 */
package unnamed;

public final class SuspendingCall extends ContinuationBase {
    public final SuspendOwner owner;
    public int label;
    public Object result;
    public ComponentSpec scope;
    public SuspendState state;

    public SuspendingCall(SuspendOwner owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.resume(null, null, null, null, this);
    }
}
