/*
 * Record for one media player. Id, the audio-only flag and the SurfaceTexture are fixed at
 * construction; the player, surface, prepare and seek fields are public and writable.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

public final class VideoPlayerState {
    public MediaPlayer player;
    public Surface surface;
    public boolean prepared;
    public boolean seekInFlight;
    public SeekRequest pendingSeek;
    public final long id;
    public final boolean audioOnly;
    public final SurfaceTexture texture;
    public boolean playing;

    public VideoPlayerState(long id, boolean audioOnly, SurfaceTexture texture) {
        this.id = id;
        this.audioOnly = audioOnly;
        this.texture = texture;
        // Starts with playing true; the other writable fields start null or false.
        this.playing = true;
    }
}
