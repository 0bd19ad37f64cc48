package unnamed;

/** The release is being downloaded; progress runs from 0 to 1, null while the size is unknown. */
public final class UpdateDownloading implements UpdateState {
    public final UpdateRelease release;
    public final Float progress;

    public UpdateDownloading(UpdateRelease release, Float progress) {
        this.release = release;
        this.progress = progress;
    }
}
