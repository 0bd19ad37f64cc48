package com.rf.lighthouse.media;

import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import unnamed.CollectionUtils;
import unnamed.ResultUtils;
import unnamed.SeekRequest;
import unnamed.TickRunnable;
import unnamed.VideoPlayerState;

/**
 * Media playback for native code.
 *
 * <p>One {@link MediaPlayer} per session id, all driven on a dedicated handler thread.
 * {@link #open} takes a file descriptor; for video, frames arrive on the {@link SurfaceTexture}
 * that {@link #open} returns.
 *
 * <ul>
 *   <li>{@link #open} — hands the fd to {@link MediaPlayer#setDataSource}; the player reports
 *       through {@link #nativeError} if it can't handle it.</li>
 *   <li>{@link #play} — toggles {@code playing}. Drives {@code start()}/{@code pause()} on a
 *       prepared player; just flips a flag on a not-yet-prepared one.</li>
 *   <li>{@link #mute} — toggles audio. {@link #loop} — {@link MediaPlayer#setLooping}.</li>
 *   <li>{@link #seek} — accurate vs fast ({@link MediaPlayer#SEEK_CLOSEST}/
 *       {@link MediaPlayer#SEEK_CLOSEST_SYNC}). While a seek is in flight, only the latest
 *       request is kept, as a {@link SeekRequest}.</li>
 *   <li>{@link #close} — removes the session and releases its resources.</li>
 * </ul>
 */
public final class VideoGlue {

    public static final VideoGlue INSTANCE = new VideoGlue();

    private VideoGlue() {}

    // Sessions by id; only touched on the handler thread.
    public static final HashMap<Long, VideoPlayerState> sessions = new HashMap<>();

    private static final HandlerThread thread = new HandlerThread("lh.video");
    static { thread.start(); }
    public static final Handler handler = new Handler(thread.getLooper());

    /**
     * A single shared instance, so tick() can drop a pending copy before posting a new one.
     */
    private static final TickRunnable ticker = new TickRunnable();

    // ── public API ───────────────────────────────────────────────────────────────────────────

    /** Opens a session for [fd]. Returns the SurfaceTexture frames will arrive on, TRUE for an
     *  audio-only session, or an error message. */
    public static final Object open(long id, int fd, boolean audioOnly, boolean muted, boolean loop) {
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd);
            double frameRate;
            if (audioOnly) {
                frameRate = 0.0;
            } else {
                frameRate = INSTANCE.frameRate(pfd);
            }
            SurfaceTexture created;
            if (audioOnly) {
                created = null;
            } else {
                created = new SurfaceTexture(false);
                created.setOnFrameAvailableListener(t -> nativeFrame(id), handler);
            }
            SurfaceTexture texture = created;
            // The session is only registered when this runnable runs, but the handler runs in
            // order, so calls made right after open still find it.
            handler.post(() -> start(new VideoPlayerState(id, audioOnly, texture), pfd, muted, loop, frameRate));
            // Audio-only sessions return TRUE so the caller can tell them apart from a texture or
            // an error string.
            if (texture == null) {
                return Boolean.TRUE;
            }
            return texture;
        } catch (Throwable t) {
            return "VideoGlue.open: " + t;
        }
    }

    public static final void play(long id, boolean play) {
        session(id, (s, m) -> applyPlay(play, id, (VideoPlayerState) s, (MediaPlayer) m));
    }

    public static final void mute(long id, boolean muted) {
        session(id, (s, m) -> applyMute(muted, (VideoPlayerState) s, (MediaPlayer) m));
    }

    public static final void loop(long id, boolean loop) {
        session(id, (s, m) -> applyLoop(loop, (VideoPlayerState) s, (MediaPlayer) m));
    }

    public static final void seek(long id, double seconds, boolean exact) {
        session(id, (s, m) -> applySeek(seconds, exact, (VideoPlayerState) s, (MediaPlayer) m));
    }

    public static final void close(long id) {
        // The session is removed first, so calls still queued behind this one find nothing and are
        // dropped.
        handler.post(() -> {
            VideoPlayerState s = sessions.remove(id);
            if (s != null) {
                try {
                    // The player goes first so it stops drawing into the surface before the
                    // surface and texture are released. Each release has its own try, so one
                    // failure does not skip the rest.
                    MediaPlayer mp = s.player;
                    if (mp != null) mp.release();
                } catch (Throwable ignore) {}
                try {
                    Surface surface = s.surface;
                    if (surface != null) surface.release();
                } catch (Throwable ignore) {}
                try {
                    SurfaceTexture texture = s.texture;
                    if (texture != null) texture.release();
                } catch (Throwable ignore) {}
            }
        });
    }

    // ── native callbacks ─────────────────────────────────────────────────────────────────────

    /** MediaPlayer has prepared the file. [frameRate] is the source's nominal fps, or 0.0
     *  when unknown or audio-only. */
    private static native void nativePrepared(long id, long durationMs, double frameRate);

    /** The first video frame has been rendered. */
    private static native void nativeRendering(long id);

    /** A new frame is available on the SurfaceTexture. */
    private static native void nativeFrame(long id);

    /** Playback failed. */
    private static native void nativeError(long id, String message);

    /** Playback reached the end. */
    private static native void nativeEnded(long id);

    /** Position update; fired after play/pause, a completed seek and on completion. */
    public static native void nativeTime(long id, long positionMs, boolean playing);

    // ── session machinery (handler thread) ───────────────────────────────────────────────────

    private static final void start(VideoPlayerState s, ParcelFileDescriptor pfd,
                                    boolean muted, boolean loop, double frameRate) {
        // Registered before anything can fail, so close() can still release the player if
        // setDataSource throws.
        sessions.put(s.id, s);
        // Created on the handler thread, so its listeners also run there and session state stays
        // on that one thread.
        MediaPlayer mp = new MediaPlayer();
        s.player = mp;
        try {
            // Media usage; audio-only sessions are tagged as music, others as movies.
            mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(s.audioOnly ? AudioAttributes.CONTENT_TYPE_MUSIC
                                          : AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
            mp.setDataSource(pfd.getFileDescriptor());
        } catch (Throwable t) {
            try {
                nativeError(s.id, "setDataSource: " + t);
            } finally {
                try { pfd.close(); } catch (Throwable ignore) {}
            }
            return;
        }
        // MediaPlayer does not need the caller's descriptor once setDataSource has returned, so it
        // is closed on both paths.
        try { pfd.close(); } catch (Throwable ignore) {}
        if (s.texture != null) {
            s.surface = new Surface(s.texture);
            mp.setSurface(s.surface);
        }
        mp.setLooping(loop);
        mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);

        mp.setOnPreparedListener(m -> {
            // Set before the callback, so play calls handled after this drive the player directly.
            // A play requested before prepare was only stored as a flag and is started here; a seek
            // requested before prepare waits in [pendingSeek] and is run here.
            s.prepared = true;
            SeekRequest early = s.pendingSeek;
            s.pendingSeek = null;
            if (early != null) seekNow(s, early.position, early.mode);
            nativePrepared(s.id, m.getDuration(), frameRate);
            if (s.playing) m.start();
            INSTANCE.tick();
        });
        mp.setOnInfoListener((m, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) nativeRendering(s.id);
            return false;
        });
        mp.setOnCompletionListener(m -> {
            // Report the full duration as the final position before signalling the end.
            nativeTime(s.id, m.getDuration(), false);
            nativeEnded(s.id);
        });
        mp.setOnSeekCompleteListener(m -> {
            // Clear the in-flight flag, then run the latest request that arrived during the
            // seek, if any; only the latest one is kept in [pendingSeek].
            s.seekInFlight = false;
            SeekRequest pending = s.pendingSeek;
            s.pendingSeek = null;
            if (pending != null) {
                long pos = pending.position;
                int mode = pending.mode;
                // A chained seek reports no position; only the last seek in a chain reports its
                // position.
                seekNow(s, pos, mode);
            } else {
                nativeTime(s.id, m.getCurrentPosition(), m.isPlaying());
            }
        });
        mp.setOnErrorListener((m, what, extra) -> {
            nativeError(s.id, "MediaPlayer error " + what + " / " + extra);
            // Returning true marks the error as handled, so the completion listener does not also
            // fire.
            return true;
        });
        mp.prepareAsync();
    }

    /** Runs the seek for real. Called by [seek] when MediaPlayer can take it
     *  immediately, and later by the seek-complete listener for a request waiting in
     *  [pendingSeek]. Setting [seekInFlight] marks the seek as in flight, so further
     *  requests wait instead of firing. */
    private static final void seekNow(VideoPlayerState s, long posMs, int mode) {
        MediaPlayer mp = s.player;
        // Without a player the request is dropped and nothing is marked as in flight.
        if (mp == null) return;
        s.seekInFlight = true;
        mp.seekTo(posMs, mode);
    }

    /** Runs [block] against the session's VideoPlayerState and MediaPlayer on the handler
     *  thread; anything it throws is reported through nativeError. */
    private static final void session(long id, Function2 block) {
        handler.post(() -> runOnSession(id, block));
    }

    private static final void runOnSession(long id, Function2 block) {
        // A missing session or player is not an error; the call is dropped without a report.
        VideoPlayerState s = sessions.get(id);
        if (s == null) return;
        MediaPlayer mp = s.player;
        if (mp == null) return;
        Object r;
        try {
            block.invoke(s, mp);
            r = Unit.INSTANCE;
        } catch (Throwable t) {
            r = new Failure(t);
        }
        Throwable err = ResultUtils.exceptionOrNull(r);
        if (err != null) nativeError(id, err.toString());
    }

    /** Session operations; each runs on the handler thread through [session]. */
    private static final Unit applyLoop(boolean loop, VideoPlayerState s, MediaPlayer m) {
        m.setLooping(loop);
        return Unit.INSTANCE;
    }

    private static final Unit applyMute(boolean muted, VideoPlayerState s, MediaPlayer m) {
        m.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        return Unit.INSTANCE;
    }

    private static final Unit applyPlay(boolean play, long id, VideoPlayerState s, MediaPlayer m) {
        s.playing = play;
        // Before prepare only the flag changes, with no position report. The prepared listener
        // starts playback if the flag is still set.
        if (!s.prepared) return Unit.INSTANCE;
        if (play) m.start(); else m.pause();
        nativeTime(id, m.getCurrentPosition(), play);
        INSTANCE.tick();
        return Unit.INSTANCE;
    }

    private static final Unit applySeek(double seconds, boolean exact,
                                        VideoPlayerState s, MediaPlayer m) {
        // Truncates to whole milliseconds: 1.5 s gives 1500 ms, 0.0004 s gives 0. Negative times
        // clamp to 0.
        long ms = (long) (seconds * 1000.0);
        if (ms < 0) ms = 0;
        // Exact seeks land on the closest frame; fast seeks land on the nearest sync frame.
        int mode = exact ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_CLOSEST_SYNC;
        // Otherwise the request waits in [pendingSeek] and replaces any earlier one still waiting.
        if (s.prepared && !s.seekInFlight) {
            seekNow(s, ms, mode);
        } else {
            s.pendingSeek = new SeekRequest(ms, mode);
        }
        return Unit.INSTANCE;
    }

    private final void tick() {
        // Coalesces requests so at most one ticker is queued at a time.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /**
     * Estimate the source's nominal frame-rate via a one-shot [MediaExtractor]. Reads the
     * first video track's `KEY_FRAME_RATE` directly (no codec, no surface). Returns `0.0`
     * when there's no video track, when the key is missing, or when the extractor itself
     * chokes on the input. Called from [open] before the fd is handed to [start].
     */
    private final double frameRate(ParcelFileDescriptor pfd) {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(pfd.getFileDescriptor());
            IntRange range = RangesKt.until(0, ex.getTrackCount());
            ArrayList<MediaFormat> formats =
                new ArrayList<>(CollectionUtils.sizeOrDefault(range));
            for (int i : range) formats.add(ex.getTrackFormat(i));
            MediaFormat video = null;
            for (MediaFormat fmt : formats) {
                String mime = fmt.getString(MediaFormat.KEY_MIME);
                // The first track whose MIME starts with "video/" wins; later video tracks are
                // ignored.
                if (mime != null && mime.startsWith("video/")) { video = fmt; break; }
            }
            if (video == null || !video.containsKey(MediaFormat.KEY_FRAME_RATE)) return 0.0;
            // The key may be stored as an int or a float.
            Object asInt;
            try {
                // getInteger throws if the key was stored as a float. In that case the value is
                // read again with getFloat.
                asInt = (double) video.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Throwable t) {
                asInt = new Failure(t);
            }
            return ResultUtils.exceptionOrNull(asInt) != null
                ? video.getFloat(MediaFormat.KEY_FRAME_RATE)
                : ((Number) asInt).doubleValue();
        } catch (Throwable ignore) {
            return 0.0;
        } finally {
            // Runs on every exit, including the early 0.0 return.
            ex.release();
        }
    }
}
