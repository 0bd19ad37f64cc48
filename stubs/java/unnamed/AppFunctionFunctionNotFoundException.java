package unnamed;

/** Stand-in for androidx.appfunctions' exception for a function the app does not offer. */
public class AppFunctionFunctionNotFoundException extends RuntimeException {
    public AppFunctionFunctionNotFoundException(String message) {
        super(message);
    }
}
