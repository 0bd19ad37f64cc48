/*
 * Resumes PlatformAppFunctionService's suspended executeFunction. invokeSuspend stores the resumed
 * result, sets the sign bit of label, and re-enters through the accessor, passing itself as the
 * continuation.
 */
package unnamed;

import androidx.appfunctions.PlatformAppFunctionService;

public final class ExecuteFunctionContinuation extends ContinuationBase {
    public final PlatformAppFunctionService service;

    public Object result;

    public int label;

    public ExecuteFunctionContinuation(PlatformAppFunctionService service, Continuation completion) {
        super(completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return PlatformAppFunctionService._access$executeFunction(service, null, this);
    }
}
