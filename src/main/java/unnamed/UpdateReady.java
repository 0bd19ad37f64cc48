package unnamed;

import java.io.File;

/** The release is downloaded and verified in file, ready for the installer. */
public final class UpdateReady implements UpdateState {
    public final UpdateRelease release;
    public final File file;

    public UpdateReady(UpdateRelease release, File file) {
        this.release = release;
        this.file = file;
    }
}
