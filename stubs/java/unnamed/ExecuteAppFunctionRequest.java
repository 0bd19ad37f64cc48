package unnamed;

/** Stand-in for androidx.appfunctions' request to execute a function: its id and its parameters. */
public final class ExecuteAppFunctionRequest {
    public final String functionIdentifier;
    public final AppFunctionData parameters;

    public ExecuteAppFunctionRequest(String functionIdentifier, AppFunctionData parameters) {
        this.functionIdentifier = functionIdentifier;
        this.parameters = parameters;
    }
}
