package unnamed;

/** Stand-in for androidx.appfunctions' response to a request: the encoded result, or the error. */
public final class bf {
    public final d3 result;
    public final Throwable error;

    public bf(d3 result, Throwable error) {
        this.result = result;
        this.error = error;
    }
}
