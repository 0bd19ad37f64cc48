package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

public final class VideoPlayerState {
    public MediaPlayer player;
    public Surface surface;
    public boolean prepared;
    public boolean released;
    public SeekRequest listener;
    public final long id;
    public final boolean looping;
    public final SurfaceTexture texture;
    public boolean playing;

    public VideoPlayerState(long id, boolean looping, SurfaceTexture texture) {
        this.id = id;
        this.looping = looping;
        this.texture = texture;
        this.playing = true;
    }
}
