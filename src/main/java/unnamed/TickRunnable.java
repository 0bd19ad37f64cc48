package unnamed;

import android.media.MediaPlayer;

import com.rf.lighthouse.media.VideoGlue;

/**
 * The shared playback ticker, run on VideoGlue's handler thread: reports the position of every prepared session
 * that is playing, and runs again after {@link #INTERVAL_MS} while any is.
 */
public final class TickRunnable implements Runnable {
    private static final long INTERVAL_MS = 250;

    @Override
    public final void run() {
        boolean any = false;
        for (VideoPlayerState s : VideoGlue.sessions.values()) {
            try {
                MediaPlayer mp = s.player;
                if (s.prepared && mp != null && mp.isPlaying()) {
                    any = true;
                    VideoGlue.nativeTime(s.id, mp.getCurrentPosition(), true);
                }
            } catch (Throwable ignore) {}
        }
        if (any) VideoGlue.handler.postDelayed(this, INTERVAL_MS);
    }
}
