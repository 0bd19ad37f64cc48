package unnamed;

/** A seek that waits for the one in flight to complete: the position in ms and the MediaPlayer seek mode. */
public final class SeekRequest {
    public final long position;
    public final int mode;

    public SeekRequest(long position, int mode) {
        this.position = position;
        this.mode = mode;
    }
}
