/*
 * Continuation that stores the resumed result, sets the sign bit of label and re-enters
 * Coroutines.await with itself.
 */
package unnamed;

public final class ResumableCall extends ContinuationBase {
    public Object result;
    public int label;

    public ResumableCall(ContinuationHandle completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return Coroutines.await(null, this);
    }
}
