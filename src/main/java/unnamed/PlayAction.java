/*
 * Captures a target position and a seek flag. When invoked with a player state and a MediaPlayer,
 * it hands all four to VideoGlue.runPlayerAction and returns that call's result; other argument
 * types fail the casts.
 */
package unnamed;

import android.media.MediaPlayer;

import com.rf.lighthouse.media.VideoGlue;

public final class PlayAction implements BinaryFunction {
    public final boolean seek;
    public final long position;

    public PlayAction(long position, boolean seek) {
        this.seek = seek;
        this.position = position;
    }

    @Override // unnamed.BinaryFunction
    public final Object invoke(Object state, Object player) {
        VideoPlayerState videoPlayerState = (VideoPlayerState) state;
        MediaPlayer mediaPlayer = (MediaPlayer) player;
        return VideoGlue.runPlayerAction(this.seek, this.position, videoPlayerState, mediaPlayer);
    }
}
