/*
 * Starts MainActivity under Robolectric and checks, through the native core's recorded calls, what
 * reaches the core at startup, on surface and configuration changes, on links and shared content,
 * on keys, back presses, focus and drags, and at destroy. Each test instance gets a fresh CoreLog
 * whose mark is set at construction. take filters the calls recorded since the mark by class-name
 * prefix and moves the mark past all of them, so calls that are filtered out are dropped too.
 * Several statics in the app's bridges outlive a test and are reset wherever a test relies on
 * them.
 */
package com.rf.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.LocaleList;
import android.os.PowerManager;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.rf.lighthouse.account.AccountBridge;
import com.rf.lighthouse.drag.DragBridge;
import com.rf.lighthouse.host.UpdateServer;
import com.rf.lighthouse.links.OpenIntent;
import com.rf.lighthouse.sys.CacheVolumes;
import com.rf.lighthouse.sys.PowerBridge;
import com.rf.lighthouse.thumbs.ThumbsBridge;
import com.rf.lighthouse.volumes.VolumeMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BridgeStarter;
import unnamed.UpdateAvailable;
import unnamed.UpdateBasicState;
import unnamed.UpdateChecker;
import unnamed.UpdateDialogs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this log's mark is set when the test begins.
     */
    private final CoreLog core = new CoreLog();

    private static ActivityController<MainActivity> start(Intent intent) {
        // Runs create through resume and drains the main looper so that startup work posted there
        // is recorded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String init(List<String> calls) {
        // The first nativeInit call, or "none", so a failed assertion shows that no such call was
        // made.
        return calls.stream().filter(c -> c.startsWith("MainActivity.nativeInit(")).findFirst().orElse("none");
    }

    /** The recorded calls of these classes only. */
    private List<String> take(String... classes) throws Exception {
        // Waits for an empty task on OpenIntent's executor before reading the log, so calls that
        // executor queued ahead of it can be recorded. Only lines that begin with one of the class
        // names and a dot are kept, in log order, and the mark moves past every line, kept or not.
        OpenIntent.executor.submit(() -> { }).get();
        List<String> calls = new ArrayList<>();
        for (String call : core.take()) {
            for (String name : classes) {
                if (call.startsWith(name + ".")) calls.add(call);
            }
        }
        return calls;
    }

    @Test
    public void startRegistersOncePerProcessAndChecksForUpdatesOnce() throws Exception {
        // Each install flag is static and set at the first registration; clearing them lets this
        // test see a first start whatever ran before it. ThumbsBridge's flag is set through
        // reflection.
        PowerBridge.installed = false;
        VolumeMonitor.started = false;
        CacheVolumes.installed = false;
        BridgeStarter.started.set(false);
        ReflectionHelpers.setStaticField(ThumbsBridge.class, "installed", false);
        // The sticky battery intent reports unplugged and level 45 on a scale of 50, which the
        // startup power call carries as 90.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // A local update server publishes a newer release, and the system property points the
        // update checker at it.
        UpdateServer updates = new UpdateServer(0, 60_000);
        updates.release(99, "9.9", 26, "", new byte[1]);
        System.setProperty("lighthouse.update.url", updates.url());
        UpdateChecker.state = UpdateBasicState.idle;
        try {
            ActivityController<MainActivity> controller =
                    start(new Intent(Intent.ACTION_MAIN).putExtra("diagnostic", true));
            List<String> calls = core.take();
            String init = init(calls);
            assertTrue(init, init.endsWith(", true)"));
            // nativeInit must be recorded before HostChannel's install.
            assertTrue(calls.indexOf(init) < calls.indexOf("HostChannel.nativeInstall(com.rf.lighthouse.HostChannel, 60)"));
            float d = app.getResources().getDisplayMetrics().density;
            String files = app.getFilesDir().getAbsolutePath();
            String cache = app.getCacheDir().getAbsolutePath();
            // Each startup registration must be recorded; ThumbsBridge gets the files and cache
            // paths and the density cast down to an int.
            for (String call : Arrays.asList("LocaleBridge.nativeInstall()", "PowerBridge.nativePower(true, false, 90)",
                    "CacheVolumes.nativeVolumes([], [], [], [])", "CacheVolumes.nativeResolve()",
                    "VolumeMonitor.nativeVolumeDirs([], [])", "VolumeMonitor.nativeVolumes([])",
                    String.format("ThumbsBridge.nativeStart(\"%s\", \"%s\", %d)", files, cache, (int) d),
                    "HostChannel.nativeInstall(com.rf.lighthouse.HostChannel, 60)")) {
                assertTrue(call, calls.contains(call));
            }
            // The receivers MainActivity registered: the saver and a media broadcast.
            shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
            // Turning power saving on resends the power state with its second flag true, and an
            // unmounted volume resends both volume lists.
            app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/1234-ABCD")));
            idle();
            assertEquals(Arrays.asList("PowerBridge.nativePower(true, true, 90)", "VolumeMonitor.nativeVolumeDirs([], [])",
                    "VolumeMonitor.nativeVolumes([])"), take("PowerBridge", "VolumeMonitor"));
            // AccountBridge holds a reference to the running activity.
            assertSame(controller.get(), AccountBridge.activityRef.get());
            assertEquals("fullscreen=0 desktop=0", HostChannel.INSTANCE.apply(new String[]{"window.state"}));
            // The trim level reaches the core unchanged: TRIM_MEMORY_UI_HIDDEN is 20.
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            assertEquals(Arrays.asList("ThumbsBridge.nativeTrimMemory(20)"), take("ThumbsBridge"));

            // The quiet launch check finds the newer release; a recreation starts no second one.
            for (int i = 0; i < 50 && !(UpdateChecker.state instanceof UpdateAvailable); i++) {
                // Polls up to 50 times at 100 ms, about 5 s, for the background check to finish.
                Thread.sleep(100);
                idle();
            }
            assertTrue(String.valueOf(UpdateChecker.state), UpdateChecker.state instanceof UpdateAvailable);
            // With state back at idle, any check the recreation started would move it away from
            // idle during the 500 ms wait.
            UpdateChecker.state = UpdateBasicState.idle;
            controller.recreate();
            idle();
            Thread.sleep(500);
            idle();
            assertSame(UpdateBasicState.idle, UpdateChecker.state);
            // The recreation repeats none of the four bridges' registration calls.
            assertEquals(Arrays.asList(), take("PowerBridge", "CacheVolumes", "VolumeMonitor", "ThumbsBridge"));

            // A start without the diagnostic extra passes false to nativeInit.
            start(new Intent(Intent.ACTION_MAIN));
            assertTrue(init(core.take()).endsWith(", false)"));
        } finally {
            // Cleared in finally so a failed assertion leaves neither the update URL nor the
            // server behind for other tests.
            System.clearProperty("lighthouse.update.url");
            updates.close();
        }
    }

    @Test
    public void surfaceAndConfigurationReachTheCore() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        ShadowSurfaceFrame.FrameHolder holder =
                (ShadowSurfaceFrame.FrameHolder) ((ShadowSurfaceFrame) Shadow.extract(view(activity))).getFakeSurfaceHolder();
        core.take();
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        holder.emitSurfaceChanged(0, 1080, 2400);
        holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
        // Created, changed to 1080x2400 and destroyed each record exactly one call, in that order.
        assertEquals(Arrays.asList("MainActivity.nativeSurfaceCreated(null, 1)", "MainActivity.nativeSurfaceChanged(1080, 2400, 1)",
                "MainActivity.nativeSurfaceDestroyed(null)"), take("MainActivity"));

        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocales(new LocaleList(Locale.FRANCE));
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same activity instance survives the change, so MainActivity handles it in place
        // instead of being recreated.
        controller.configurationChange(config);
        assertSame(activity, controller.get());
        // A change resends the refresh rate and the last surface size, 1080x2400; the language
        // tag, here fr-FR, is sent only when the locale changes.
        assertEquals(Arrays.asList("HostChannel.nativeRefreshRate(60)", "MainActivity.nativeSurfaceChanged(1080, 2400, 1)",
                "LocaleBridge.nativeLanguage(\"fr-FR\")"), take("HostChannel", "MainActivity", "LocaleBridge"));
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(Arrays.asList("HostChannel.nativeRefreshRate(60)", "MainActivity.nativeSurfaceChanged(1080, 2400, 1)"),
                take("HostChannel", "MainActivity", "LocaleBridge"));
    }

    @Test
    public void linksAndOpenedUrisReachTheCore() throws Exception {
        ActivityController<MainActivity> controller =
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("rf-lighthouse://account")));
        List<String> account = Arrays.asList("AppLinks.nativeOpenSettings(\"Account\")");
        assertEquals(account, take("AppLinks", "OpenIntent"));
        // The opaque form and a mixed-case scheme and host match the same way.
        for (String link : Arrays.asList("rf-lighthouse:account", "RF-Lighthouse://ACCOUNT")) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertEquals(link, account, take("AppLinks", "OpenIntent"));
        }
        // A link relaunched from history and a link with an unknown host both send nothing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rf-lighthouse://account"))
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rf-lighthouse://other")));
        assertEquals(Arrays.asList(), take("AppLinks", "OpenIntent"));

        // The update host opens the update dialog; the checker state is reset afterwards for other
        // tests.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rf-lighthouse://update")));
        idle();
        assertNotNull(UpdateDialogs.dialog);
        assertTrue(UpdateDialogs.dialog.isShowing());
        UpdateChecker.state = UpdateBasicState.idle;

        ArrayList<Uri> streams = new ArrayList<>(Arrays.asList(Uri.parse("content://other.app/1"), Uri.parse("content://other.app/2")));
        // Of several shared streams only the first is opened, and the activity's intent becomes
        // the new one.
        controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams));
        assertEquals(Arrays.asList("OpenIntent.nativeOpen(\"\", false, \"content://other.app/1\")"), take("OpenIntent"));
        assertEquals(controller.get().getIntent().getAction(), Intent.ACTION_SEND_MULTIPLE);
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://other.app/3")));
        // A single shared stream and a viewed file URI are each opened, in arrival order.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///storage/x/a.jpg")));
        assertEquals(Arrays.asList("OpenIntent.nativeOpen(\"\", false, \"content://other.app/3\")",
                "OpenIntent.nativeOpen(\"\", false, \"file:///storage/x/a.jpg\")"), take("OpenIntent"));

        // The debuggable build's probes.
        controller.newIntent(new Intent().putExtra("crashProbe", "native").putExtra("inputLog", true)
                .putExtra("safProbe", "pick"));
        // Pending fragment transactions are run so the "saf-probe" fragment the probe added can be
        // found.
        controller.get().getFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("InputBridge.nativeSetInputLog(true)", "FeedbackBridge.nativeCrashProbe()"),
                take("InputBridge", "FeedbackBridge"));
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("saf-probe"));
    }

    @Test
    public void keysGoToTheCoreExceptSystemKeys() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        core.take();
        // A plain A: the down sends the key and its text; the up is consumed and sends the release
        // and then the modifier state.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList("InputBridge.nativeKey(29, 0, 0, false, 97)", "InputBridge.nativeText(\"a\")",
                "InputBridge.nativeKeyUp(29, 0)", "InputBridge.nativeMods(0, 0)"), take("InputBridge"));
        // With Ctrl held, no text is sent for the key.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON));
        assertFalse(take("InputBridge").toString().contains("nativeText"));

        // A pending dead key combines with E into "è" and is cleared; with Q, which it does not
        // combine with, the plain "q" is sent and the dead key is still cleared.
        InputBridge.pendingDeadKey = 0x02CB;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E));
        assertTrue(take("InputBridge").contains("InputBridge.nativeText(\"è\")"));
        assertEquals(0, InputBridge.pendingDeadKey);
        InputBridge.pendingDeadKey = 0x02CB;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        assertTrue(take("InputBridge").contains("InputBridge.nativeText(\"q\")"));
        assertEquals(0, InputBridge.pendingDeadKey);

        // A key event carrying a character string sends that string as text.
        activity.dispatchKeyEvent(new KeyEvent(0, "日本", 0, 0));
        assertEquals(Arrays.asList("InputBridge.nativeText(\"日本\")"), take("InputBridge"));
        // Volume and back keys record no calls at all; the unfiltered take checks every class.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(), core.take());
    }

    @Test
    public void backAsksTheCoreOnceAndFocusIsReported() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        core.take();
        // A back press asks the core once and finishes the activity; backInvoked on another
        // instance does the same.
        activity.onBackPressed();
        assertEquals(Arrays.asList("LayoutBridge.nativeBack()"), take("LayoutBridge"));
        assertTrue(activity.isFinishing());
        MainActivity other = start(new Intent(Intent.ACTION_MAIN)).get();
        core.take();
        MainActivity.backInvoked(other);
        assertEquals(Arrays.asList("LayoutBridge.nativeBack()"), take("LayoutBridge"));
        assertTrue(other.isFinishing());

        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        core.take();
        // Losing top-resumed, regaining it, pausing and losing window focus record these four
        // calls in this order.
        controller.topActivityResumed(false).topActivityResumed(true).pause().windowFocusChanged(false);
        assertEquals(Arrays.asList("WindowBridge.nativeResignedKey(0)", "WindowBridge.nativeRefocused()",
                "WindowBridge.nativeResignedKey(1)", "WindowBridge.nativeResignedKey(2)"), take("WindowBridge"));
    }

    @Test
    public void dragUsesTheViewsTopInsetAndDestroyEndsTheFoldJob() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        View view = view(controller.get());
        // The top inset of 48 is applied before the drag, so a drag at y 148 reaches the core as y
        // 100 while x stays 100.
        view.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 48, 0, 0)).build());
        core.take();
        view.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_LOCATION, 100, 148, 0, 0, 0,
                DragBridge.MARKER, null, null, null, null, false));
        assertEquals(Arrays.asList("DragBridge.nativeOver(100, 100, [], true)"), take("DragBridge"));

        // The fold job is a child of LayoutBridge.scope's job; after destroy, none of its children
        // may still be active.
        Job scope = LayoutBridge.scope.getCoroutineContext().get(Job.Key);
        assertTrue(kotlin.sequences.SequencesKt.any(scope.getChildren(), Job::isActive));
        controller.pause().stop().destroy();
        assertFalse(kotlin.sequences.SequencesKt.any(scope.getChildren(), Job::isActive));
    }
}
