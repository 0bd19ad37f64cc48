package unnamed;

/** The installed version is the newest: version is the name of the one the server offers. */
public final class UpdateUpToDate implements UpdateState {
    public final String version;

    public UpdateUpToDate(String version) {
        this.version = version;
    }
}
