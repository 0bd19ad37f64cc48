package unnamed;

/** A newer release that needs a newer Android than this device has. */
public final class UpdateTooOld implements UpdateState {
    public final UpdateRelease release;

    public UpdateTooOld(UpdateRelease release) {
        this.release = release;
    }
}
