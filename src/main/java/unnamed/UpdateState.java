package unnamed;

/** One state of the update check, download and install, held in UpdateChecker.state. */
public interface UpdateState {
}
