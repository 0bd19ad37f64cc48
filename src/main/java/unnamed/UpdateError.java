package unnamed;

/** The step of the update that failed. */
public final class UpdateError implements UpdateState {
    public final UpdateStep reason;

    public UpdateError(UpdateStep reason) {
        this.reason = reason;
    }
}
