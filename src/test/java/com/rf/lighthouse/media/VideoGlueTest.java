/*
 * Drives VideoGlue sessions on Robolectric's MediaPlayer and MediaExtractor shadows and checks the
 * records they send to the core: nativePrepared with duration and frame rate, nativeTime ticks,
 * nativeEnded, nativeRendering and nativeError. The work runs on VideoGlue.handler's thread. The
 * helpers wait on that thread by posting a latch to the handler, and they advance the main
 * looper's clock to let timed ticks come due. Sessions live in VideoGlue.sessions by id, and close
 * must remove them. Every fd resolves to the static source name that clip sets.
 */
package com.rf.lighthouse.media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.rf.lighthouse.CoreLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoGlueTest {
    private static String source;
    private final CoreLog core = new CoreLog();

    @Before
    public void keyEveryFdToTheSource() {
        // The transform ignores fd and offset, so the name clip stored last decides which fake
        // media a player or extractor opens.
        DataSource.setFileDescriptorTransform((fd, offset) -> source);
    }

    /** Makes fds open {@code name}: a clip of {@code durationMs} (none if negative) with an optional video track. */
    private static void clip(String name, int durationMs, MediaFormat track) {
        source = name;
        DataSource ds = DataSource.toDataSource(name);
        // The track carries no samples, since only its format matters; that format is where the
        // reported frame rate comes from.
        if (track != null) ShadowMediaExtractor.addTrack(ds, track, new byte[0]);
        // Without media info the player shadow rejects setDataSource, which is how the unplayable
        // case is built.
        if (durationMs >= 0) ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static MediaFormat avc() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        return format;
    }

    /** Waits until the video thread has run everything due now. */
    private static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs posts in order, so the latch counts down only after everything posted
        // before it.
        VideoGlue.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The core's records up to the first that starts with {@code last}. */
    private List<String> until(String last) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        // Records collect across passes, so a target that arrives over several takes is still
        // returned with everything before it.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5); System.nanoTime() < end; ) {
            sync();
            lines.addAll(core.take());
            for (int i = 0; i < lines.size(); i++) {
                // The returned list ends at the match; records taken in the same pass after it are
                // dropped.
                if (lines.get(i).startsWith(last)) return lines.subList(0, i + 1);
            }
        }
        fail("no " + last + " in " + lines);
        return null;
    }

    /** The first record from now on that starts with {@code prefix}. */
    private String record(String prefix) throws InterruptedException {
        List<String> lines = until(prefix);
        return lines.get(lines.size() - 1);
    }

    /** The core's records once the video thread has run what is queued, the clock has moved by {@code ms}, and
     *  the video thread has run what came due. */
    private List<String> after(long ms) throws InterruptedException {
        // The first sync lets queued work schedule against the current clock before the clock
        // moves. The two syncs after the move also cover work that the due callbacks post in turn.
        sync();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        sync();
        sync();
        return core.take();
    }

    private static MediaPlayer player(long id) throws InterruptedException {
        // Runs any work already queued on the video thread before the sessions map is read.
        sync();
        return VideoGlue.sessions.get(id).player;
    }

    /** Opens a 3 s video clip as {@code id} and waits for the first tick. */
    private void playing(long id) throws InterruptedException {
        clip("clip", 3000, avc());
        VideoGlue.open(id, 5, false, false, false);
        // A tick at 0 ms with playing true shows that the clip has been prepared and started.
        until("VideoGlue.nativeTime(" + id + ", 0, true)");
    }

    @Test
    public void openPreparesAndTicks() throws InterruptedException {
        MediaFormat video = avc();
        video.setFloat(MediaFormat.KEY_FRAME_RATE, 29.97f);
        clip("clip", 3000, video);
        // Opening a video returns a SurfaceTexture. With the third argument true, as at session
        // 13, it returns Boolean.TRUE instead.
        assertTrue(VideoGlue.open(1, 5, false, false, false) instanceof SurfaceTexture);
        // The float rate 29.97 is reported as given, while the integer rate 30 at session 11
        // prints as 30.
        assertEquals(Arrays.asList("VideoGlue.nativePrepared(1, 3000, 29.97)", "VideoGlue.nativeTime(1, 0, true)"),
                until("VideoGlue.nativeTime(1,"));
        // Ticks follow the clock in 250 ms steps: 0, then 250, then 500.
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(1, 250, true)"), after(250));
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(1, 500, true)"), after(250));
        VideoGlue.close(1);
        sync();
        assertFalse(VideoGlue.sessions.containsKey(1L));
    }

    @Test
    public void frameRatesAudioOnlyAndUnplayableFiles() throws InterruptedException {
        MediaFormat thirty = avc();
        thirty.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        clip("thirty", 1000, thirty);
        VideoGlue.open(11, 5, false, false, false);
        assertEquals("VideoGlue.nativePrepared(11, 1000, 30)", record("VideoGlue.nativePrepared"));

        // With no video track the frame rate is reported as 0.
        clip("untracked", 1000, null);
        VideoGlue.open(12, 5, false, false, false);
        assertEquals("VideoGlue.nativePrepared(12, 1000, 0)", record("VideoGlue.nativePrepared"));

        clip("song", 1000, null);
        assertEquals(Boolean.TRUE, VideoGlue.open(13, 5, true, false, false));
        assertEquals("VideoGlue.nativePrepared(13, 1000, 0)", record("VideoGlue.nativePrepared"));

        // Duration -1 skips the media info, so setDataSource fails, and the error names that step
        // and the exception.
        clip("unknown", -1, null);
        VideoGlue.open(14, 5, false, false, false);
        assertTrue(record("VideoGlue.nativeError(14,")
                .startsWith("VideoGlue.nativeError(14, \"setDataSource: java.lang.IllegalArgumentException: "));
        // Closing all four ids leaves no session in the static map for later tests.
        for (long id = 11; id <= 14; id++) VideoGlue.close(id);
        sync();
    }

    @Test
    public void pauseReportsAndStopsTheTicks() throws InterruptedException {
        playing(21);
        VideoGlue.play(21, false);
        // Pausing gives one immediate tick with playing false, and then no ticks for as long as
        // the pause lasts.
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(21, 0, false)"), after(0));
        assertEquals(Collections.emptyList(), after(500));
        VideoGlue.play(21, true);
        // Resuming gives two immediate records at 0 ms before the 250 ms cadence starts again.
        assertEquals(Arrays.asList("VideoGlue.nativeTime(21, 0, true)", "VideoGlue.nativeTime(21, 0, true)"), after(0));
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(21, 250, true)"), after(250));
        VideoGlue.close(21);
        sync();
    }

    @Test
    public void seeksReportWhereTheyLandAndOnlyTheLastOfAChain() throws InterruptedException {
        playing(31);
        VideoGlue.play(31, false);
        after(0);
        VideoGlue.seek(31, 1.5, true);
        // A seek while paused reports where it landed in milliseconds, with playing false; a
        // negative target lands at 0.
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(31, 1500, false)"), until("VideoGlue.nativeTime"));
        VideoGlue.seek(31, -2, false);
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(31, 0, false)"), until("VideoGlue.nativeTime"));

        // With a 100 ms seek delay, three chained seeks report nothing during the first 100 ms.
        // Then they report only the last target, 2500 ms.
        shadowOf(player(31)).setSeekDelay(100);
        VideoGlue.seek(31, 1, true);
        VideoGlue.seek(31, 2, true);
        VideoGlue.seek(31, 2.5, true);
        assertEquals(Collections.emptyList(), after(100));
        assertEquals(Collections.singletonList("VideoGlue.nativeTime(31, 2500, false)"), after(100));
        VideoGlue.close(31);
        sync();
    }

    @Test
    public void aSeekBeforePrepareLandsAtPrepareAndALaterSeekStays() throws InterruptedException {
        clip("late", 3000, avc());
        // Re-registers "late" with a 100 ms preparation delay, so prepare completes only once the
        // clock has moved 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("late"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        VideoGlue.open(51, 5, false, false, false);
        VideoGlue.seek(51, 1.0, true);
        assertEquals(Collections.emptyList(), after(0));
        // A seek made before prepare reports nothing until prepare completes. It then lands right
        // after nativePrepared, at 1000 ms.
        assertEquals(Arrays.asList("VideoGlue.nativePrepared(51, 3000, 0)", "VideoGlue.nativeTime(51, 1000, true)"),
                after(100).subList(0, 2));
        VideoGlue.play(51, false);
        VideoGlue.seek(51, 0.5, true);
        List<String> lines = until("VideoGlue.nativeTime(51, 500");
        assertEquals("VideoGlue.nativeTime(51, 500, false)", lines.get(lines.size() - 1));
        // While paused after a seek to 0.5 s, 500 ms of clock bring no records, and the player
        // stays at 500.
        assertEquals(Collections.emptyList(), after(500));
        assertEquals(500, player(51).getCurrentPosition());
        VideoGlue.close(51);
        sync();
    }

    @Test
    public void playerEventsAndClose() throws InterruptedException {
        playing(41);
        // At the 3000 ms end, the final tick reports 3000 with playing false, and nativeEnded
        // follows it.
        List<String> end = after(3000);
        assertEquals(Arrays.asList("VideoGlue.nativeTime(41, 3000, false)", "VideoGlue.nativeEnded(41)"),
                end.subList(end.size() - 2, end.size()));

        ShadowMediaPlayer player = shadowOf(player(41));
        // The listener calls are posted to the video handler, so they run on the same thread as
        // VideoGlue's other work.
        VideoGlue.handler.post(() -> player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        VideoGlue.handler.post(() -> player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004));
        // Errors are formatted as "MediaPlayer error <what> / <extra>".
        assertEquals(Arrays.asList("VideoGlue.nativeRendering(41)", "VideoGlue.nativeError(41, \"MediaPlayer error 1 / -1004\")"),
                after(0));

        VideoGlue.close(41);
        // A play on a closed id reports nothing and brings no session back.
        VideoGlue.play(41, true);
        assertEquals(Collections.emptyList(), after(500));
        assertFalse(VideoGlue.sessions.containsKey(41L));
    }
}
