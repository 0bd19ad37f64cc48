package unnamed;

/** Stand-in for androidx.appfunctions' response to a request: the encoded result, or the error. */
public final class ExecuteAppFunctionResponse {
    public final AppFunctionData result;
    public final Throwable error;

    public ExecuteAppFunctionResponse(AppFunctionData result, Throwable error) {
        this.result = result;
        this.error = error;
    }
}
