/*
 * Robolectric tests of PresetFiles, through which the core opens preset files with the system
 * picker and saves an export with it. The core calls a verb through apply, and the bridge starts
 * the picker from a fragment tagged by the request id. Picked documents are copied on
 * PresetFiles.executor, and the outcome returns as nativeOpened or nativeSaved with paths or a
 * name plus an error string, either of which may be empty. Each test starts a fresh MainActivity,
 * which installs the bridge, and destroys it afterwards.
 */
package com.rf.lighthouse.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PresetFilesTest {
    private static final String DOCS = "content://com.android.externalstorage.documents/document/primary%3ADownload%2F";
    /**
     * Created with the test instance, before MainActivity starts, so the install call made during
     * setup is logged.
     */
    private final CoreLog core = new CoreLog();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends MainActivity's fold job, which would otherwise report to the core in later tests. */
    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** The core calls a verb; the picker it started. */
    private IntentForResult ask(String... args) {
        // Emptying the log first means answer() returns only what followed the picker's start.
        core.take();
        assertEquals("", PresetFiles.INSTANCE.apply(args));
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result, so the shadow's record carries both the intent and
        // the request code.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The picker's answer; what the core received once the executor is done (a record may span lines). */
    private String answer(IntentForResult asked, int result, Intent data) throws Exception {
        shadowOf(activity).receiveResult(asked.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty task is awaited on the executor that does the copying, so its report is in the
        // log before it is read.
        PresetFiles.executor.submit(() -> { }).get();
        return String.join("\n", core.take());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void mainActivityInstallsTheBridge() {
        assertTrue(core.take().contains("PresetFiles.nativeInstall(com.rf.lighthouse.editor.PresetFiles)"));
        assertSame(activity, PresetFiles.activityRef.get());
    }

    @Test
    public void openCopiesThePickedDocumentsIntoTheCache() throws Exception {
        // Directory 3 matches the request id passed to open; the stale file in it must be gone
        // once the picks are copied.
        File dir = new File(activity.getCacheDir(), "preset-files/3");
        dir.mkdirs();
        File stale = new File(dir, "stale.json");
        Files.write(stale.toPath(), new byte[1]);
        IntentForResult asked = ask("open", "3");
        assertTrue(activity.getFragmentManager().findFragmentByTag("preset-files-3") instanceof PresetFiles.PickerFragment);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
        // 4317 is the request code the picker fragment uses.
        assertEquals(4317, asked.requestCode);
        assertEquals("*/*", asked.intent.getType());
        assertTrue(asked.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertTrue(asked.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Document uris end in an encoded "primary:Download/<name>", and the copies are named
        // after the last part, as warm.json.
        Uri warm = Uri.parse(DOCS + "warm.json");
        Uri cold = Uri.parse(DOCS + "cold.json");
        shadowOf(activity.getContentResolver()).registerInputStream(warm, new ByteArrayInputStream("{\"t\":6500}".getBytes()));
        shadowOf(activity.getContentResolver()).registerInputStream(cold, new ByteArrayInputStream("{\"t\":3200}".getBytes()));
        // Several picks arrive as ClipData items; their paths return in order, joined by a newline
        // in one string (logged as \n), with an empty error.
        ClipData clip = ClipData.newRawUri("presets", warm);
        clip.addItem(new ClipData.Item(cold));
        Intent data = new Intent();
        data.setClipData(clip);
        assertEquals("PresetFiles.nativeOpened(3, \"" + dir.getAbsolutePath() + "/warm.json\\n" + dir.getAbsolutePath()
                + "/cold.json\", \"\")", answer(asked, Activity.RESULT_OK, data));
        assertEquals("{\"t\":6500}", read(new File(dir, "warm.json")));
        assertEquals("{\"t\":3200}", read(new File(dir, "cold.json")));
        assertFalse(stale.exists());
        // The fragment is gone once its result is handled.
        assertNull(activity.getFragmentManager().findFragmentByTag("preset-files-3"));
    }

    @Test
    public void openEndsWithAnErrorOrNothing() throws Exception {
        // A cancel sends empty paths and an empty error.
        assertEquals("PresetFiles.nativeOpened(3, \"\", \"\")", answer(ask("open", "3"), Activity.RESULT_CANCELED, null));

        // A single pick arrives as data; a document that cannot be read leaves no path and its error.
        String unread = answer(ask("open", "3"), Activity.RESULT_OK, new Intent().setData(Uri.parse(DOCS + "gone.json")));
        // Nothing is registered for gone.json, so reading it fails, and only a non-empty error is
        // checked.
        assertTrue(unread, unread.startsWith("PresetFiles.nativeOpened(3, \"\", \"") && !unread.endsWith("\"\")"));

        // With activity checks on, starting an intent that nothing handles throws, as with no
        // document picker installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            core.take();
            PresetFiles.INSTANCE.apply(new String[] {"open", "3"});
            shadowOf(Looper.getMainLooper()).idle();
            String missing = String.join("\n", core.take());
            assertTrue(missing, missing.startsWith("PresetFiles.nativeOpened(3, \"\", \"the system file picker is missing: "));
        } finally {
            // The check is application-wide, so it is turned off again even when the assertion
            // fails.
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void saveCopiesTheExportOut() throws Exception {
        File export = new File(activity.getCacheDir(), "export.json");
        Files.write(export.toPath(), "{\"presets\":[]}".getBytes());
        // After the id come the suggested title and the path of the file to copy out.
        IntentForResult asked = ask("save", "4", "My presets.json", export.getPath());
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        assertEquals("application/json", asked.intent.getType());
        assertTrue(asked.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("My presets.json", asked.intent.getStringExtra(Intent.EXTRA_TITLE));

        Uri doc = Uri.parse(DOCS + "presets.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(doc, out);
        // The reported name is presets.json, and the bytes written equal the export file's.
        assertEquals("PresetFiles.nativeSaved(4, \"presets.json\", \"\")",
                answer(asked, Activity.RESULT_OK, new Intent().setData(doc)));
        assertEquals("{\"presets\":[]}", out.toString("UTF-8"));

        File gone = new File(activity.getCacheDir(), "gone.json");
        // A missing export file gives an empty name, and the error is the open failure's message:
        // the path plus "(No such file or directory)".
        assertEquals("PresetFiles.nativeSaved(4, \"\", \"" + gone.getPath() + " (No such file or directory)\")",
                answer(ask("save", "4", "x.json", gone.getPath()), Activity.RESULT_OK, new Intent().setData(doc)));
    }

    @Test
    public void saveCancelAndCheckedMistakes() throws Exception {
        IntentForResult asked = ask("save", "4");
        // With no title given, the picker's title extra is an empty string.
        assertEquals("", asked.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("PresetFiles.nativeSaved(4, \"\", \"\")", answer(asked, Activity.RESULT_CANCELED, null));
        assertEquals("unknown verb rename", PresetFiles.INSTANCE.apply(new String[] {"rename", "4"}));
        // With the reference cleared, open is refused at once with "no activity" and no picker
        // starts.
        PresetFiles.activityRef = new WeakReference<>(null);
        assertEquals("no activity", PresetFiles.INSTANCE.apply(new String[] {"open", "5"}));
    }
}
