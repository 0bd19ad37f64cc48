/*
 * Checks how LayoutBridge sends window snapshots to the native core, reading them back through
 * CoreLog. install repeats MainActivity's view setup on a plain activity, so the first layout,
 * later layout changes and an explicit updateLayout can each be traced to recorded calls and
 * "[layout] window: " log lines. The second test runs the fold-state job in a fresh coroutine
 * scope on the main dispatcher and checks that posture changes reach the core only until the
 * activity is destroyed. It then resets the shared fold statics.
 */
package com.rf.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.ActivityBlock;
import unnamed.FoldPosture;
import unnamed.FoldState;
import unnamed.FoldStream;
import unnamed.JobLauncher;
import unnamed.LayoutChangeListener;
import unnamed.PostedTask;
import unnamed.RemoteInputView;
import unnamed.ScopeLifecycleCallbacks;

@RunWith(RobolectricTestRunner.class)
public class LayoutBridgeTest {
    private static List<String> windowLogs() {
        // Only window-snapshot log lines, in log order; their count shows whether an update was
        // logged.
        return ShadowLog.getLogsForTag("lighthouse").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("[layout] window: ")).collect(Collectors.toList());
    }

    /** The view set up as MainActivity's onCreate does it. */
    private static RemoteInputView install(Activity activity) {
        RemoteInputView view = new RemoteInputView(activity);
        activity.setContentView(view);
        // LayoutBridge reads the view and the smallest width from statics, so setting them here
        // replaces values left by an earlier test.
        LayoutBridge.rootView = view;
        LayoutBridge.smallestWidthDp = LayoutBridge.measureSmallestWidthDp(activity);
        view.addOnLayoutChangeListener(new LayoutChangeListener());
        // The posted task runs at the next idle of the main looper, after the view is attached.
        view.post(new PostedTask((byte) 1));
        return view;
    }

    @Test
    public void snapshotsFollowTheFirstLayoutAndEachLayoutChange() {
        CoreLog core = new CoreLog();
        // With no root view, updateLayout sends nothing.
        LayoutBridge.rootView = null;
        LayoutBridge.updateLayout();
        assertEquals(Collections.emptyList(), core.take());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteInputView view = install(activity);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = core.take();
        // The first layout sends touch-first true and then a snapshot whose fold fields are null
        // and false, as no fold state is set.
        assertEquals("LayoutBridge.nativeTouchFirst(true)", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).matches("LayoutBridge\\.nativeWindow\\(1, \\[.*], \\[.*], null, false, false, false, 0, [0-9.]+\\)"));

        int logs = windowLogs().size();
        // A new size fires the layout change listener: one more snapshot and one new log line
        // naming the 500x800 view.
        view.layout(0, 0, 500, 800);
        calls = core.take();
        assertEquals("LayoutBridge.nativeWindow", calls.get(calls.size() - 1).split("\\(")[0]);
        List<String> lines = windowLogs();
        assertEquals(logs + 1, lines.size());
        assertTrue(lines.get(logs), lines.get(logs).contains(" view 500x800 "));
        // The insets listener's update: an unchanged snapshot is sent again, but not logged again.
        view.setTopInsetPx(48);
        LayoutBridge.updateLayout();
        assertEquals(2, core.take().size());
        assertEquals(logs + 1, windowLogs().size());
    }

    @Test
    public void foldPostureReachesTheCoreUntilTheActivityIsDestroyed() {
        CoreLog core = new CoreLog();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        install(activity);
        // As MainActivity's onCreate launches and registers it, cancelling an earlier scope first.
        if (LayoutBridge.scope != null) CoroutineScopeKt.cancel(LayoutBridge.scope, null);
        LayoutBridge.scope = CoroutineScopeKt.CoroutineScope(
                new JobImpl(null).plus(Dispatchers.getMain().getImmediate()));
        // The returned job goes to lifecycle callbacks that end it when this activity is
        // destroyed.
        Job job = JobLauncher.launch(LayoutBridge.scope, null, new ActivityBlock(activity, null, (byte) 2), 3);
        activity.getApplication().registerActivityLifecycleCallbacks(new ScopeLifecycleCallbacks(activity, job));
        shadowOf(Looper.getMainLooper()).idle();
        // Startup calls are discarded, so only calls driven by the fold are checked.
        core.take();

        // A half-opened separating fold with bounds 0,1000 to 2000,1010 shows up in the last
        // snapshot as those bounds followed by three true flags.
        FoldStream.device.setValue(new FoldState(new Rect(0, 1000, 2000, 1010), FoldPosture.HALF_OPENED, true));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = core.take();
        assertTrue(calls.toString(), calls.get(calls.size() - 1).contains(", [0, 1000, 2000, 1010], true, true, true, "));

        FoldStream.device.setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the fold sends null bounds and three false flags, in the second call recorded.
        assertTrue(core.take().get(1).contains(", null, false, false, false, "));
        controller.destroy();
        // After destroy, a new fold state records no calls at all.
        FoldStream.device.setValue(new FoldState(new Rect(0, 0, 10, 10), FoldPosture.FLAT, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), core.take());
        // Both statics are cleared so later tests start without a fold.
        FoldStream.device.setValue(null);
        LayoutBridge.foldState = null;
    }
}
