package unnamed;

/** A newer release the user can install; detail is its notes. */
public final class UpdateAvailable implements UpdateState {
    public final UpdateRelease release;
    public final String detail;

    public UpdateAvailable(UpdateRelease release, String detail) {
        this.release = release;
        this.detail = detail;
    }
}
