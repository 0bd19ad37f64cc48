/*
 * Drives the whole update flow under Robolectric against a local UpdateServer. Each test offers a
 * release, runs UpdateChecker.check, waits for the worker threads, then inspects the dialog left
 * on screen and the static UpdateChecker.state. The checker gets the server address from the
 * lighthouse.update.url system property and the activity from the static UpdateChecker.activity
 * reference, so setUp must run before any check and tearDown must reset both. Helpers press dialog
 * buttons found by their text, join threads whose names start with update- and drain the main
 * looper, so posted dialog changes have run before anything is asserted.
 */
package com.rf.lighthouse.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rf.lighthouse.direct.R;
import com.rf.lighthouse.host.UpdateServer;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UpdateAvailable;
import unnamed.UpdateBasicState;
import unnamed.UpdateChecker;
import unnamed.UpdateDialogs;
import unnamed.UpdateDownloading;
import unnamed.UpdateError;
import unnamed.UpdatePermissionNeeded;
import unnamed.UpdateReady;
import unnamed.UpdateRelease;
import unnamed.UpdateStep;
import unnamed.UpdateTooOld;
import unnamed.UpdateUpToDate;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * 200 KiB of random bytes from a fixed seed of 5, so every run serves identical content; the
     * download tests compare the saved file and the provider stream against it byte for byte.
     */
    private static final byte[] APK = new byte[200 * 1024];

    static {
        new Random(5).nextBytes(APK);
    }

    private UpdateServer server;
    private Activity activity;
    /**
     * Version code of the app as installed; offers use installed + 1 to be newer and installed
     * itself to be up to date.
     */
    private long installed;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        server = new UpdateServer(0, 60_000);
        // Default offer is one version newer with minSdk 0, so a check finds an update unless a
        // test replaces the offer.
        offer(installed + 1, 0, APK);
        System.setProperty("lighthouse.update.url", server.url());
        // The checker takes its activity from this static reference, so it must point at this
        // test's fresh activity.
        UpdateChecker.activity = new WeakReference<>(activity);
        // The state is static and outlives a test, so it is reset here and again in tearDown.
        UpdateChecker.set(UpdateBasicState.idle);
    }

    @After
    public void tearDown() {
        System.clearProperty("lighthouse.update.url");
        server.close();
        UpdateChecker.set(UpdateBasicState.idle);
    }

    @Test
    public void aCheckTheUserAskedForShowsEveryOutcome() {
        Dialog available = check(true);
        assertTrue(UpdateChecker.state instanceof UpdateAvailable);
        String text = texts(available.getWindow().getDecorView());
        // The Available dialog must show both the version name and the notes that offer() sends.
        assertTrue(text, text.contains("9.9") && text.contains("Faster import."));
        click(available, activity.getString(R.string.upd_remind_later));
        assertSame(UpdateBasicState.idle, UpdateChecker.state);

        // Offering the installed version code makes the check report up to date, and the state
        // carries the offered version name 9.9.
        offer(installed, 0, APK);
        AlertDialog upToDate = (AlertDialog) check(true);
        assertEquals("9.9", ((UpdateUpToDate) UpdateChecker.state).version);
        assertTrue(shadowOf(upToDate).getMessage().toString().contains("9.9"));
        upToDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper, so the looper is drained before the state
        // and the dialog are checked.
        idle();
        assertSame(UpdateBasicState.idle, UpdateChecker.state);
        assertFalse(upToDate.isShowing());

        // A minSdk of 99 is above the Robolectric SDK level, so the release cannot be installed
        // here and the state becomes UpdateTooOld.
        offer(installed + 1, 99, APK);
        check(true);
        assertTrue(UpdateChecker.state instanceof UpdateTooOld);

        // With the URL property gone the check itself fails, which is reported as UpdateStep.CHECK
        // with the upd_error_check message.
        System.clearProperty("lighthouse.update.url");
        AlertDialog error = (AlertDialog) check(true);
        assertSame(UpdateStep.CHECK, ((UpdateError) UpdateChecker.state).reason);
        assertEquals(activity.getString(R.string.upd_error_check), shadowOf(error).getMessage().toString());
    }

    @Test
    public void theQuietCheckShowsOnlyAnUpdateToTake() {
        // A quiet check (userAsked false) opens no dialog at all, neither on a failed check nor
        // when up to date, and it leaves the state idle.
        System.clearProperty("lighthouse.update.url");
        assertNull(check(false));
        System.setProperty("lighthouse.update.url", server.url());
        offer(installed, 0, APK);
        assertNull(check(false));
        assertSame(UpdateBasicState.idle, UpdateChecker.state);

        offer(installed + 1, 0, APK);
        Dialog available = check(false);
        assertTrue(available.isShowing() && UpdateChecker.state instanceof UpdateAvailable);

        // After Skip, a quiet check opens no new dialog, so the latest dialog is still the
        // dismissed one; a check the user asked for still offers the same release.
        click(available, activity.getString(R.string.upd_skip));
        assertSame(UpdateBasicState.idle, UpdateChecker.state);
        assertFalse(available.isShowing());
        assertSame(available, check(false));
        assertSame(UpdateBasicState.idle, UpdateChecker.state);
        assertTrue(check(true).isShowing() && UpdateChecker.state instanceof UpdateAvailable);
    }

    @Test
    public void theVerifiedDownloadGoesToTheInstallerThroughTheProvider() throws Exception {
        // The file held by UpdateReady must contain exactly the served bytes.
        AlertDialog ready = download();
        File file = ((UpdateReady) UpdateChecker.state).file;
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));

        // With install rights granted, Install starts ACTION_VIEW with the APK MIME type on a
        // content URI of the app's provider, granting read access, and the file name is the last
        // path segment.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ready.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.rf.lighthouse.direct.update/updates/" + file.getName(), intent.getData().toString());
        // Reading through the content resolver shows the provider serves the same bytes that were
        // downloaded.
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
        // Starting the installer does not leave the Ready state.
        assertTrue(UpdateChecker.state instanceof UpdateReady);
    }

    @Test
    public void installWaitsForTheRightToInstall() {
        AlertDialog ready = download();
        // Without the right to install, Install moves to UpdatePermissionNeeded and starts no
        // activity.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        ready.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(UpdateChecker.state instanceof UpdatePermissionNeeded);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission dialog's positive button opens the unknown-sources settings for this
        // package, and the dialog stays up.
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.rf.lighthouse.direct", settings.getDataString());
        assertTrue(permission.isShowing());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once the right is granted, the installer starts within one second of main-looper time,
        // with no further click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(UpdateChecker.state instanceof UpdateReady);
    }

    @Test
    public void aFailedOrCancelledDownloadLeavesNoFile() {
        // Downloads go to cacheDir/updates; a failed verification and a cancel must both leave
        // this folder empty.
        File folder = new File(activity.getCacheDir(), "updates");
        Dialog available = check(true);
        // The server now serves zeros of the same length, so the bytes no longer match the release
        // the check returned and the result is a VERIFY error.
        offer(installed + 1, 0, new byte[APK.length]);
        click(available, activity.getString(R.string.upd_install));
        settle();
        assertSame(UpdateStep.VERIFY, ((UpdateError) UpdateChecker.state).reason);
        assertEquals(0, folder.list().length);

        offer(installed + 1, 0, APK);
        available = check(true);
        // With a null APK the download itself fails, giving a DOWNLOAD error.
        offer(installed + 1, 0, (byte[]) null);
        click(available, activity.getString(R.string.upd_install));
        settle();
        assertSame(UpdateStep.DOWNLOAD, ((UpdateError) UpdateChecker.state).reason);

        offer(installed + 1, 0, APK);
        available = check(true);
        synchronized (server) {
            // The server answers only once the lock is let go, so Cancel comes while downloading.
            click(available, activity.getString(R.string.upd_install));
            AlertDialog downloading = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(UpdateChecker.state instanceof UpdateDownloading);
            downloading.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Cancel returns to idle at once, while the worker is still blocked on the server.
            assertSame(UpdateBasicState.idle, UpdateChecker.state);
        }
        // Once the lock is released the worker finishes, yet the state stays idle and no partial
        // file is left behind.
        settle();
        assertSame(UpdateBasicState.idle, UpdateChecker.state);
        assertEquals(0, folder.list().length);
    }

    @Test
    public void theDialogFollowsTheStateOnTheMainThread() throws Exception {
        // A set from another thread shows nothing until the main looper runs, so dialogs are only
        // changed on the main thread.
        Thread worker = new Thread(() -> UpdateChecker.set(new UpdateUpToDate("9.9")));
        worker.start();
        worker.join();
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        Dialog upToDate = ShadowDialog.getLatestDialog();
        assertTrue(upToDate.isShowing());
        // Cancelling the up-to-date dialog, as with back, returns to idle.
        upToDate.cancel();
        idle();
        assertSame(UpdateBasicState.idle, UpdateChecker.state);

        UpdateRelease release = new UpdateRelease(installed + 1, "9.9", 0, "", "", APK.length, "");
        // Both Downloading states reuse one dialog; progress 0.5 shows as 500 on the bar, a factor
        // of 1000, and null progress comes first.
        UpdateChecker.set(new UpdateDownloading(release, null));
        idle();
        Dialog downloading = ShadowDialog.getLatestDialog();
        UpdateChecker.set(new UpdateDownloading(release, 0.5f));
        idle();
        assertSame(downloading, ShadowDialog.getLatestDialog());
        assertTrue(downloading.isShowing());
        assertEquals(500, UpdateDialogs.progressBar.getProgress());

        UpdateChecker.set(new UpdateAvailable(release, ""));
        idle();
        // Unlike the up-to-date dialog, cancelling the Available dialog leaves the state
        // UpdateAvailable.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(UpdateChecker.state instanceof UpdateAvailable);
    }

    private void offer(long versionCode, int minSdk, byte[] apk) {
        // Every offer uses version name 9.9 and the notes Faster import.; minSdk and the apk
        // bytes, null included, are passed through.
        server.release(versionCode, "9.9", minSdk, "Faster import.", apk);
    }

    /** Runs a check as checkUpdates or the launch does, and answers the dialog it leaves. */
    private Dialog check(boolean userAsked) {
        UpdateChecker.activity = new WeakReference<>(activity);
        UpdateChecker.check(activity, userAsked);
        settle();
        // This is the latest dialog of the whole test, which may be one shown earlier, so callers
        // use assertSame or assertNull to tell whether a new one appeared.
        return ShadowDialog.getLatestDialog();
    }

    /** Checks, installs, and answers the Ready dialog. */
    private AlertDialog download() {
        click(check(true), activity.getString(R.string.upd_install));
        settle();
        assertTrue(UpdateChecker.state instanceof UpdateReady);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the update workers to end, then runs what they posted. */
    private static void settle() {
        // Workers are found by name: every live thread whose name starts with update- is joined
        // for at most ten seconds, and a timeout does not throw, so the loop simply moves on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("update-")) {
                try {
                    thread.join(10_000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Draining the looper afterwards runs the state changes the workers posted to the main
        // thread.
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String text) {
        // On failure the assertion message is the text that was looked for.
        assertTrue(text, click(dialog.getWindow().getDecorView(), text));
        idle();
    }

    /**
     * Searches depth first for a TextView whose text equals text exactly and returns its
     * performClick result; a match without a click listener returns false, so the parent goes on
     * to later siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // The instanceof test in the loop condition makes a plain View run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        // Joins the text of this view and of every descendant, depth first, one per line; views
        // that are not TextViews add an empty entry.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('\n').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
