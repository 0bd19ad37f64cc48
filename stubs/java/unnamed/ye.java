package unnamed;

/** Stand-in for androidx.appfunctions' request to execute a function: its id and its parameters. */
public final class ye {
    /** The function id. */
    public final String b;
    public final d3 parameters;

    public ye(String b, d3 parameters) {
        this.b = b;
        this.parameters = parameters;
    }
}
