/*
 * Runs the SafProbe scenarios against a FakeDocuments tree built in a temporary folder. It checks
 * the lines they write to SafProbe.logFile and the native calls CoreLog records. run executes a
 * UriTask synchronously on the "primary:lh" tree and reads back the whole log, which ends with
 * "end <scenario>" or with a FAILED line. Two picker fragments are covered. SafProbePickFragment
 * stores the picked tree in "saf-probe" preferences and persists its permission.
 * FsPortProbe.TreePickerFragment asks for a tree starting at Download/lh-fs and then has the core
 * run its test there.
 */
package com.rf.lighthouse.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.FakeDocuments;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.SafProbe;
import unnamed.SafProbePickFragment;
import unnamed.UriTask;

@RunWith(RobolectricTestRunner.class)
public class SafProbeTest {
    private static final int RW = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CoreLog core;
    private Activity activity;
    private File lh;

    @Before
    public void setUp() throws Exception {
        core = new CoreLog();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lh = tmp.newFolder("lh");
        // Each file holds the four bytes "jpeg", which is why the fd check expects size 4. The
        // empty work folder is created separately below.
        for (String f : new String[] {"n100/1.jpg", "n100/2.jpg", "n100/3.jpg", "deep/a/b/c.jpg", "foreign/OTHER_1.jpg",
                "foreign/OTHER_2.jpg", "foreign/OTHER_3.jpg"}) {
            new File(lh, f).getParentFile().mkdirs();
            Files.write(new File(lh, f).toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        }
        new File(lh, "work").mkdir();
        FakeDocuments.install(tmp.getRoot());
        ShadowEnvironment.addExternalDir("ext");
        // Pointing external storage at the temporary root lets the path-based listing find lh/n100
        // at its real location.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        SafProbe.logFile = new File(activity.getFilesDir(), "saf-probe.txt");
    }

    private List<String> run(String scenario) throws Exception {
        // run is called on the test thread, so the log is complete when it returns.
        new UriTask(scenario, activity.getApplicationContext(), FakeDocuments.tree("primary:lh"), (byte) 3).run();
        return Files.readAllLines(SafProbe.logFile.toPath());
    }

    @Test
    public void runScenarioProbesTheTree() throws Exception {
        List<String> log = run("run");
        assertTrue(log.contains("root children: deep, foreign, n100, work"));
        assertTrue(log.contains("list n100: 3 entries"));
        assertTrue(log.contains("path list n100 (" + new File(lh, "n100") + "): ok 3 entries"));
        assertTrue(log.stream().anyMatch(l -> l.startsWith("  fd r size 4")));
        assertTrue(log.contains("work/ cleaned: 0 left"));
        assertEquals("end run", log.get(log.size() - 1));
        // On failure the message shows the whole log.
        assertFalse(String.join("\n", log), log.stream().anyMatch(l -> l.contains("FAILED")));
        String calls = String.join("\n", core.take());
        assertTrue(calls.contains("SafNative.pathList(") && calls.contains("SafNative.pathRead(")
                && calls.contains("SafNative.fdReport("));
    }

    @Test
    public void permAndWatchScenariosCheckTheirFolders() throws Exception {
        // The perm scenario counts persisted permissions, so the read-write grant is taken first.
        activity.getContentResolver().takePersistableUriPermission(FakeDocuments.tree("primary:lh"), RW);
        List<String> log = run("perm");
        assertTrue(log.contains("persisted permissions: 1"));
        assertTrue(String.join("\n", log), log.stream().anyMatch(l -> l.startsWith("perm: create+write+delete (gone) deleted true")));
        assertEquals("end perm", log.get(log.size() - 1));

        new File(lh, "work").delete();
        log = run("watch");
        // Without the work folder, the watch scenario logs "work missing" but still ends normally.
        assertEquals(Arrays.asList("work missing", "end watch"), log.subList(log.size() - 2, log.size()));

        new File(lh, "n100/1.jpg").delete();
        new File(lh, "n100/2.jpg").delete();
        new File(lh, "n100/3.jpg").delete();
        new File(lh, "n100").delete();
        log = run("perm");
        // Without n100, the perm scenario's last line is the failure, and no "end perm" follows
        // it.
        assertEquals("FAILED perm: IllegalStateException: n100 missing", log.get(log.size() - 1));
    }

    @Test
    public void pickFragmentKeepsThePickedTree() throws Exception {
        activity.getFragmentManager().beginTransaction().add(new SafProbePickFragment(), "saf-probe").commitAllowingStateLoss();
        // Idling the main looper attaches the fragment, which then starts the picker.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(4315, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick stores no tree.
        assertNull(activity.getSharedPreferences("saf-probe", 0).getString("tree", null));

        activity.getFragmentManager().beginTransaction().add(new SafProbePickFragment(), "saf-probe").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        Uri tree = FakeDocuments.tree("primary:lh");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // An OK result stores the tree's string form and persists its permission.
        assertEquals(tree.toString(), activity.getSharedPreferences("saf-probe", 0).getString("tree", null));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // The pick starts the run scenario on the tree (AccountCommandRunnable kind 4).
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (SafProbe.logFile.exists() && Files.readAllLines(SafProbe.logFile.toPath()).contains("end run")) {
                return;
            }
        }
        throw new AssertionError("the run scenario did not end");
    }

    @Test
    public void fsPortProbeRunsTheCoresTestOnAGrantedTree() throws Exception {
        String home = activity.getCacheDir().getAbsolutePath();
        List<String> test = Arrays.asList("FsPortProbe.nativeMainThreadCheck(\"primary:Download/lh-fs\")",
                "FsPortProbe.nativeRunTest(\"primary:Download/lh-fs\", \"" + home + "\")");
        activity.getFragmentManager().beginTransaction().add(new FsPortProbe.TreePickerFragment(), "fs-test").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4213, asked.requestCode);
        assertEquals("content://com.android.externalstorage.documents/document/primary%3ADownload%2Flh-fs",
                String.valueOf(asked.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        // After a cancelled pick, the core receives no call within 200 ms.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), core.take());

        activity.getFragmentManager().beginTransaction().add(new FsPortProbe.TreePickerFragment(), "fs-test").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        Uri tree = FakeDocuments.tree("primary:Download/lh-fs");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // The main-thread check comes before the test run, and the test run is given the cache
        // directory as its home.
        assertEquals(test, FakeDocuments.await(core, "FsPortProbe.nativeRunTest"));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // Once the tree is granted, startTest runs the same two calls without a new pick.
        FsPortProbe.startTest(activity);
        assertEquals(test, FakeDocuments.await(core, "FsPortProbe.nativeRunTest"));
    }
}
