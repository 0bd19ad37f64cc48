package unnamed;

import java.io.File;

/** The verified file waits for the user to allow this app to install packages. */
public final class UpdatePermissionNeeded implements UpdateState {
    public final UpdateRelease release;
    public final File file;

    public UpdatePermissionNeeded(UpdateRelease release, File file) {
        this.release = release;
        this.file = file;
    }
}
