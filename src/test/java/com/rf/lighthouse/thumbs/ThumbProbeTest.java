/*
 * Starts MainActivity in a debuggable app with probe extras. The "pick" mode adds a PickerFragment
 * that opens the folder picker and persists the granted tree without calling the core. Other
 * thumbProbe modes call nativeProbe with the probe folder and the other extras. A mediaProbe extra
 * runs nativeRun once on its list of paths. Each test destroys the activity afterwards.
 */
package com.rf.lighthouse.thumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The debug build's probes that MainActivity's intents start: thumbnails and media. */
@RunWith(RobolectricTestRunner.class)
public class ThumbProbeTest {
    private final CoreLog core = new CoreLog();
    private ActivityController<MainActivity> controller;

    /**
     * Marks the app debuggable before the activity is built, so MainActivity takes its debug-only
     * probe path, then idles so the probe has started.
     */
    private void debuggable(Intent intent) {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends MainActivity's fold job, which would otherwise report to the core in later tests. */
    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /**
     * Keeps only calls with the given prefix, since MainActivity reports other work to the core as
     * well.
     */
    private List<String> take(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String call : core.take()) if (call.startsWith(prefix)) calls.add(call);
        return calls;
    }

    @Test
    public void pickPersistsTheGrantedTreeAndOtherModesRunTheCoreProbe() {
        debuggable(new Intent().putExtra("thumbProbe", "pick"));
        MainActivity activity = controller.get();
        assertTrue(activity.getFragmentManager().findFragmentByTag("thumb-probe") instanceof ThumbProbe.PickerFragment);
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(4236, asked.requestCode);
        // The picker opens at the document "primary:Download/lh-thumbs", percent-encoded in the
        // URI.
        assertEquals("content://com.android.externalstorage.documents/document/primary%3ADownload%2Flh-thumbs",
                String.valueOf(asked.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // Picking a tree only persists the grant and sends nothing to the core.
        assertEquals(Arrays.asList(), take("ThumbProbe."));

        String dir = activity.getFilesDir().getAbsolutePath() + "/thumb-probe";
        // Three intents give only two probe calls: the one without a thumbProbe extra runs
        // nothing. The bare "scan" shows the defaults, which are 24 visible, no change and no
        // clear.
        controller.newIntent(new Intent().putExtra("thumbProbe", "scan").putExtra("thumbVisible", 8)
                .putExtra("thumbChange", "x").putExtra("thumbClear", true));
        controller.newIntent(new Intent().putExtra("thumbProbe", "scan"));
        controller.newIntent(new Intent());
        assertEquals(Arrays.asList("ThumbProbe.nativeProbe(\"scan\", \"" + dir + "\", 8, \"x\", true)",
                "ThumbProbe.nativeProbe(\"scan\", \"" + dir + "\", 24, \"\", false)"), take("ThumbProbe."));
    }

    @Test
    public void mediaProbeRunsEachPathOnce() {
        debuggable(new Intent().putExtra("mediaProbe", "a.mp4,, ,/sdcard/b.mp4"));
        String files = controller.get().getFilesDir().getAbsolutePath();
        // The relative "a.mp4" is resolved against the files folder, the empty and blank entries
        // are dropped, and the absolute path is kept.
        assertEquals(Arrays.asList("MediaProbeIntent.nativeRun([\"" + files + "/a.mp4\", \"/sdcard/b.mp4\"], \""
                + files + "/media-probe\")"), take("MediaProbeIntent."));
        // The output folder is created before the run.
        assertTrue(new java.io.File(files, "media-probe").isDirectory());
        // A later intent without the extra does not run the probe again.
        controller.newIntent(new Intent());
        assertEquals(Arrays.asList(), take("MediaProbeIntent."));
    }
}
