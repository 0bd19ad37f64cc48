package unnamed;

/** A web sign-in started in the browser: its provider, PKCE verifier and the task it started from. */
public final class PendingSignIn {
    public final WebProvider provider;
    public final String verifier;
    public final Integer taskId;

    public PendingSignIn(WebProvider provider, String verifier, Integer taskId) {
        this.provider = provider;
        this.verifier = verifier;
        this.taskId = taskId;
    }
}
