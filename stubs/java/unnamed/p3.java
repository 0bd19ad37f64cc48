package unnamed;

/** Stand-in for androidx.appfunctions' exception for a function the app does not offer. */
public class p3 extends RuntimeException {
    public p3(String message) {
        super(message);
    }
}
