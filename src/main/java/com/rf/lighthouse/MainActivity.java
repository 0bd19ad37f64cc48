/*
 * Hosts the app in one full-screen SurfaceView and forwards its surface lifecycle, window insets,
 * configuration changes and key input to native methods in the lighthouse library. onCreate first
 * calls nativeInit, then installs bridges and registers process-wide receivers once, guarded by
 * static flags, and finally builds the view. Because setContentView comes after nativeInit, native
 * setup is done before any surface callback can arrive. Launch intents and later intents both go
 * through handle, which queues shared or viewed URIs and, in debuggable builds only, runs probe
 * extras. Back presses go to LayoutBridge first and reach the default handling only when it
 * declines them.
 */
package com.rf.lighthouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.window.OnBackInvokedDispatcher;

import com.rf.lighthouse.a11y.A11yBridge;
import com.rf.lighthouse.account.AccountBridge;
import com.rf.lighthouse.account.AccountKnock;
import com.rf.lighthouse.ai.ModelDownloadBridge;
import com.rf.lighthouse.appfunctions.LighthouseBridge;
import com.rf.lighthouse.browser.FolderPicker;
import com.rf.lighthouse.drag.DragBridge;
import com.rf.lighthouse.editor.PresetFiles;
import com.rf.lighthouse.feedback.FeedbackBridge;
import com.rf.lighthouse.i18n.LocaleBridge;
import com.rf.lighthouse.links.AppLinks;
import com.rf.lighthouse.links.OpenIntent;
import com.rf.lighthouse.media.MediaGlue;
import com.rf.lighthouse.media.MediaProbeIntent;
import com.rf.lighthouse.saf.FsPortProbe;
import com.rf.lighthouse.saf.SafPort;
import com.rf.lighthouse.saf.SafWatch;
import com.rf.lighthouse.search.OcrBridge;
import com.rf.lighthouse.sys.CacheVolumes;
import com.rf.lighthouse.sys.PowerBridge;
import com.rf.lighthouse.thumbs.ThumbProbe;
import com.rf.lighthouse.thumbs.ThumbsBridge;
import com.rf.lighthouse.trash.TrashBridge;
import com.rf.lighthouse.volumes.VolumeMonitor;
import com.rf.lighthouse.window.WindowBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

import unnamed.ActivityBlock;
import unnamed.ActivityTask;
import unnamed.BackInvokedHandler;
import unnamed.BridgeStarter;
import unnamed.ContextActivityBlock;
import unnamed.JobLauncher;
import unnamed.LayoutChangeListener;
import unnamed.MainActivityCompanion;
import unnamed.MediaMountReceiver;
import unnamed.OperationNotifier;
import unnamed.PostedTask;
import unnamed.PowerReceiver;
import unnamed.RemoteInputView;
import unnamed.SafProbe;
import unnamed.SafProbePickFragment;
import unnamed.ScopeLifecycleCallbacks;
import unnamed.SettingsStore;
import unnamed.UriTask;
import unnamed.VolumeCallback;
import unnamed.IntArrays;
import unnamed.ImmutableSets;
import kotlin.collections.EmptyList;

/** Entry point: a SurfaceView and JNI lifecycle calls into native. */
public final class MainActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Single log tag for every message written from this activity.
     */
    private static final String TAG = "lighthouse";
    /**
     * Boolean extra read only in debuggable builds; it switches InputBridge's verbose input
     * logging on both the Java and the native side.
     */
    private static final String EXTRA_INPUT_LOG = "inputLog";
    /**
     * String extra that arms an IME probe on the view; it is read only in debuggable builds.
     */
    private static final String EXTRA_IME_PROBE = "imeProbe";
    /**
     * Boolean extra read only from the launching intent in onCreate, through diagnostic(), to
     * become nativeInit's last argument.
     */
    private static final String EXTRA_DIAGNOSTIC = "diagnostic";

    public static final MainActivityCompanion Companion = new MainActivityCompanion();

    /**
     * Created in onCreate and null before that, which is why onConfigurationChanged checks it.
     */
    private RemoteInputView surfaceView;

    static {
        // Runs when the class loads, so the native methods below are bound before onCreate can
        // call nativeInit.
        System.loadLibrary("lighthouse");
    }

    /** Back handling for the back-invoked callback. */
    public static void backInvoked(MainActivity activity) {
        // Static entry point to the private handleBack, so code outside the class can trigger the
        // same back handling.
        handleBack(activity);
    }

    /** Starts the bridge; posted from onCreate. */
    public static void launchBridge(MainActivity activity) {
        // Delegates to launchBridgeOnce, whose atomic flag turns every call after the first into a
        // no-op.
        launchBridgeOnce(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before nativeInit and every other bridge, so it is in place while the rest of
        // the setup runs.
        FeedbackBridge.INSTANCE.install(this);
        final PackageInfo info;
        try {
            // Looks up the app's own package to pass its version name and long version code to
            // native.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // sneakyThrow throws by itself; the throw keyword only tells the compiler the branch
            // ends, so info is definitely assigned after the try.
            throw sneakyThrow(e);
        }
        // A null versionName is passed as an empty string. getLongVersionCode returns the full
        // 64-bit code, combining the major and minor parts.
        nativeInit(
                getFilesDir().getAbsolutePath(),
                getCacheDir().getAbsolutePath(),
                density(),
                getAssets(),
                info.versionName != null ? info.versionName : "",
                info.getLongVersionCode(),
                diagnostic(getIntent())
        );

        // The OS locale
        LocaleBridge.INSTANCE.install(this);

        // The SAF port base
        SafPort.INSTANCE.install(this);
        // The change watch
        SafWatch.INSTANCE.install(this);

        // Battery and the power save mode: registered once per process
        synchronized (PowerBridge.INSTANCE) {
            // The check and the set happen under PowerBridge's monitor, so a recreated or second
            // activity instance never registers the receiver twice. The application context lets
            // the receiver outlive this activity.
            if (!PowerBridge.installed) {
                PowerBridge.installed = true;
                final Context applicationContext = getApplicationContext();
                final PowerReceiver receiver = new PowerReceiver(applicationContext);
                final IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.BATTERY_CHANGED");
                filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                final Intent sticky;
                // From API 33 the receiver is registered as not exported; older releases use the
                // two-argument overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    sticky = applicationContext.registerReceiver(receiver, filter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    sticky = applicationContext.registerReceiver(receiver, filter);
                }
                // The sticky battery broadcast comes back from the registration
                if (sticky != null && "android.intent.action.BATTERY_CHANGED".equals(sticky.getAction())) {
                    // registerReceiver returns the current sticky broadcast matching the filter;
                    // the action check keeps only a battery intent before storing it.
                    PowerBridge.batteryIntent = sticky;
                }
                // Called once right after registration, with any sticky battery intent already
                // stored in PowerBridge.
                PowerBridge.pushPowerState(applicationContext);
            }
        }
        // The state of the cache storages
        CacheVolumes.INSTANCE.start(this);
        // Mounting/unmounting storage: registered once per process
        synchronized (VolumeMonitor.INSTANCE) {
            // The same once-per-process pattern as the power receiver. The flag is set even when
            // no StorageManager is found, so registration is never retried.
            if (!VolumeMonitor.started) {
                VolumeMonitor.started = true;
                final Context applicationContext = getApplicationContext();
                final StorageManager storageManager = applicationContext.getSystemService(StorageManager.class);
                if (storageManager != null) {
                    VolumeMonitor.storageManager = storageManager;
                    // The volume callback runs on the main thread through the application's main
                    // executor.
                    storageManager.registerStorageVolumeCallback(applicationContext.getMainExecutor(),
                            new VolumeCallback());
                    final IntentFilter filter = new IntentFilter();
                    for (String action : IntArrays.toList(new String[]{
                            "android.intent.action.MEDIA_MOUNTED",
                            "android.intent.action.MEDIA_UNMOUNTED",
                            "android.intent.action.MEDIA_EJECT",
                            "android.intent.action.MEDIA_REMOVED",
                            "android.intent.action.MEDIA_BAD_REMOVAL",
                            "android.intent.action.MEDIA_CHECKING"})) {
                        filter.addAction(action);
                    }
                    filter.addDataScheme("file");
                    applicationContext.registerReceiver(new MediaMountReceiver(), filter,
                            Context.RECEIVER_NOT_EXPORTED);
                    VolumeMonitor.logVolumes("install");
                }
            }
        }
        // MediaStore glue
        MediaGlue.INSTANCE.install();
        // ACTION_OPEN_DOCUMENT_TREE: the interactive folder pick with a SAF uri
        FolderPicker.INSTANCE.install(this);
        // Downloading the generative AI model
        ModelDownloadBridge.INSTANCE.install();
        // OCR
        OcrBridge.INSTANCE.install();
        // The thumbnail bridge
        ThumbsBridge.INSTANCE.install(this);
        LighthouseBridge.INSTANCE.install();
        // The system trash
        TrashBridge.INSTANCE.install(this);
        // The preset files from assets
        PresetFiles.INSTANCE.install(this);

        // Fills the whole display, including under the cutouts and the system bars.
        getWindow().setDecorFitsSystemWindows(false);

        // The activity registers itself as the holder's callback, so surfaceCreated,
        // surfaceChanged and surfaceDestroyed below receive the view's surface events.
        surfaceView = new RemoteInputView(this);
        surfaceView.getHolder().addCallback(this);
        // The supplier reads the top inset each time it is called, so DragBridge sees later inset
        // updates rather than the value at install time.
        DragBridge.INSTANCE.install(surfaceView, () -> (float) surfaceView.getTopInsetPx());
        // Passes the system bar layout (in physical pixels) to the native side.
        // Doesn't consume the insets.
        surfaceView.setOnApplyWindowInsetsListener((v, insets) -> {
            // Asking for system bars and cutout together gives the larger value per side. For
            // example, a 63 px status bar under an 80 px cutout gives top 80. Because the window
            // no longer fits the system windows, these values describe the full display.
            final Insets sb = insets.getInsets(WindowInsets.Type.systemBars()
                    | WindowInsets.Type.displayCutout());
            nativeSetInsets(sb.left, sb.top, sb.right, sb.bottom);
            // The top inset goes to the view as well
            surfaceView.setTopInsetPx(sb.top);
            // Runs after the new top inset is stored on the view, so the layout update sees it.
            LayoutBridge.updateLayout();
            // Returns the insets unconsumed, so any further listeners still receive them.
            return insets;
        });
        setContentView(surfaceView);
        // Gives the view focus at start, so key input is directed to it without a touch first.
        surfaceView.requestFocus();

        // The refresh rate is read once here; later changes reach native through nativeRefreshRate
        // in onConfigurationChanged.
        HostChannel.INSTANCE.install(this, surfaceView, refreshRate());

        // A weak reference keeps this static field from holding a finished activity alive. The
        // application context, which lives as long as the process, is stored strongly.
        AccountBridge.activityRef = new WeakReference<>(this);
        final Context applicationContext = getApplicationContext();
        AccountBridge.appContext = applicationContext;
        SettingsStore.INSTANCE.install(this);
        // Set only after SettingsStore is installed, following the order of this code.
        AccountBridge.installed = true;
        AccountKnock.enabled = true;

        WindowBridge.activityRef = new WeakReference<>(this);

        // The layout bridge: the view, its layout and a fresh coroutine scope
        LayoutBridge.rootView = surfaceView;
        // Measured from this activity when it is created; layout changes afterwards go to the
        // listener added next.
        LayoutBridge.smallestWidthDp = LayoutBridge.measureSmallestWidthDp(this);
        surfaceView.addOnLayoutChangeListener(new LayoutChangeListener());
        // A scope left by an earlier activity instance is cancelled first, so its jobs stop before
        // a new scope replaces it.
        final CoroutineScope previousScope = LayoutBridge.scope;
        if (previousScope != null) {
            CoroutineScopeKt.cancel(previousScope, null);
        }
        // A fresh root Job on the main immediate dispatcher, so blocks launched from the main
        // thread start without a re-post.
        LayoutBridge.scope = CoroutineScopeKt.CoroutineScope(
                new JobImpl(null).plus(Dispatchers.getMain().getImmediate()));
        // The returned job is passed to the lifecycle callbacks registered next, together with
        // this activity.
        final Job layoutJob = JobLauncher.launch(LayoutBridge.scope, null,
                new ActivityBlock(this, null, (byte) 2), 3);
        // Registered on the Application, so the callbacks see lifecycle events for every activity,
        // not only this one.
        getApplication().registerActivityLifecycleCallbacks(new ScopeLifecycleCallbacks(this, layoutJob));
        surfaceView.post(new PostedTask((byte) 1));

        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later back gestures come through this callback; on older releases they
            // reach onBackPressed. Both paths ask LayoutBridge.handleBack first.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedHandler(this));
        }

        // Handles the launching intent only after all bridges are installed, because handle calls
        // several of them.
        handle(getIntent());

        // Posted to run after the current setup.
        surfaceView.post(new ActivityTask(this, (byte) 5));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one rather than the
        // launching intent.
        setIntent(intent);
        handle(intent);
    }

    /** The intent's actions: shared or viewed files, and debug-build probes. */
    private void handle(Intent intent) {
        // A null intent is ignored entirely, including the app-link and probe handling.
        if (intent == null) return;
        AppLinks.INSTANCE.handle(intent);
        // A shared or viewed file, unless the intent is replayed from the recents
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // An intent replayed from the recents screen keeps its original extras and data;
            // without this check the same shared file would be opened again.
            Uri shared = null;
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "android.intent.action.SEND":
                        // SEND carries a single URI in EXTRA_STREAM; the result stays null when
                        // the extra is absent.
                        shared = intent.getParcelableExtra("android.intent.extra.STREAM");
                        break;
                    case "android.intent.action.VIEW": {
                        final Uri data = intent.getData();
                        // Links that AppLinks claims were already handled by AppLinks.handle
                        // above, so only other VIEW data is treated as a file.
                        if (data != null && !AppLinks.INSTANCE.handles(data)) {
                            shared = data;
                        }
                        break;
                    }
                    case "android.intent.action.SEND_MULTIPLE": {
                        final List<Uri> streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                        // For SEND_MULTIPLE only the first URI is opened. A missing list becomes
                        // an empty one, and firstOrNull then yields null.
                        shared = (Uri) ImmutableSets.firstOrNull(
                                streams == null ? EmptyList.INSTANCE : streams);
                        break;
                    }
                    default:
                        break;
                }
            }
            if (shared != null) {
                // The task gets the application context rather than the activity, together with
                // the URI and the intent.
                OpenIntent.executor.execute(new UriTask(getApplicationContext(), shared, intent, (byte) 2));
            }
        }
        // Probes: debuggable builds only
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) return;
        // Only debuggable builds reach this point; release builds stop after the shared-file and
        // link handling. getBooleanExtra returns false when the extra is present but not a
        // boolean.
        if (intent.hasExtra(EXTRA_INPUT_LOG)) {
            InputBridge.verboseLog = intent.getBooleanExtra(EXTRA_INPUT_LOG, false);
            InputBridge.nativeSetInputLog(InputBridge.verboseLog);
            Log.i(TAG, "[input] translated events in the log: " + InputBridge.verboseLog);
        }
        final String imeProbe = intent.getStringExtra(EXTRA_IME_PROBE);
        if (imeProbe != null) {
            surfaceView.setImeProbe(imeProbe);
            Log.i(TAG, "[ime-probe] armed: " + imeProbe);
        }
        // The SAF probe: pick, then run|perm|watch on the picked tree.
        final String safProbe = intent.getStringExtra("safProbe");
        if (safProbe != null) {
            // The log file is set before the first SafProbe log line, so the mode line below goes
            // to it.
            SafProbe.logFile = new File(getFilesDir(), "saf-probe.txt");
            SafProbe.TYPE_TWO.log("mode " + safProbe);
            switch (safProbe) {
                case "pick":
                    getFragmentManager().beginTransaction().add(
                            new SafProbePickFragment(), "saf-probe").commitAllowingStateLoss();
                    break;
                case "run":
                case "perm":
                case "watch": {
                    // The stored tree, else the first persisted permission
                    Uri tree = null;
                    // A tree stored in the probe's preferences takes precedence; otherwise the
                    // first persisted URI permission is used, whatever tree it grants.
                    final String stored = getSharedPreferences("saf-probe", Context.MODE_PRIVATE).getString("tree", null);
                    final Uri parsed;
                    if (stored != null && (parsed = Uri.parse(stored)) != null) {
                        tree = parsed;
                    } else {
                        final List<UriPermission> persisted = getContentResolver().getPersistedUriPermissions();
                        final UriPermission permission = ImmutableSets.firstOrNull(persisted);
                        if (permission != null) {
                            tree = permission.getUri();
                        }
                    }
                    if (tree == null) {
                        SafProbe.TYPE_TWO.log("no tree: run `safProbe pick` first");
                    } else {
                        // The probe runs on its own named thread, off the main thread, with the
                        // mode string and the chosen tree.
                        new Thread(new UriTask(safProbe, getApplicationContext(), tree, (byte) 3),
                                "saf-probe").start();
                    }
                    break;
                }
                default:
                    // An unknown mode is only logged; nothing else runs for it.
                    SafProbe.TYPE_TWO.log("unknown mode " + safProbe + " (pick|run|perm|watch)");
            }
        }
        // Intent-driven probes for MediaStore
        MediaProbeIntent.runProbe(this, intent);
        SafPort.INSTANCE.install(this);
        // The fs-test probes of the file ports: pick/test
        final String fsPort = intent.getStringExtra("fsPort");
        // Same structure as the SAF probe: pick adds a tree picker fragment, test starts the test,
        // and any other value is logged as unknown.
        if (fsPort != null) {
            Log.i(TAG, "[fs-test] mode " + fsPort);
            switch (fsPort) {
                case "pick":
                    getFragmentManager().beginTransaction().add(
                            new FsPortProbe.TreePickerFragment(), "fs-test").commitAllowingStateLoss();
                    break;
                case "test":
                    FsPortProbe.startTest(this);
                    break;
                default:
                    Log.w(TAG, "[fs-test] unknown mode " + fsPort + " (pick|test)");
            }
        }
        // The probes of the change watch and the folder pick
        SafWatch.INSTANCE.handleProbe(this, intent);
        FolderPicker.INSTANCE.handleProbe(this, intent);
        // thumb-probe
        ThumbProbe.handleProbe(this, intent);
        // trash-probe
        TrashBridge.INSTANCE.handleProbe(this, intent);
        // a11y-probe
        A11yBridge.INSTANCE.probe(intent);
        // crash-probe
        final String crashProbe = intent.getStringExtra("crashProbe");
        // The string extra is passed as it is to FeedbackBridge.
        if (crashProbe != null) FeedbackBridge.INSTANCE.crashProbe(crashProbe);
    }

    /** Back handling: the layout bridge first, else the default. */
    private static void handleBack(MainActivity activity) {
        // LayoutBridge.handleBack returns true when it consumed the back event.
        if (!LayoutBridge.handleBack()) {
            // A static method cannot call super directly. Calling activity.onBackPressed instead
            // would check LayoutBridge a second time, so this helper reaches the default handling
            // directly.
            activity.callSuperOnBackPressed();
        }
    }

    /** Launches the bridge once per process, holding the activity weakly. */
    private static void launchBridgeOnce(MainActivity activity) {
        // Only the first caller in the process flips the flag and continues. Nothing in this class
        // resets it, so later activity instances neither relaunch the bridge nor update
        // activityRef.
        if (!BridgeStarter.started.compareAndSet(false, true)) {
            return;
        }
        final Context applicationContext = activity.getApplicationContext();
        BridgeStarter.activityRef = new WeakReference<>(activity);
        // Launched in BridgeStarter's own scope, not in the per-activity layout scope that
        // onCreate replaces.
        JobLauncher.launch(BridgeStarter.scope, null,
                new ContextActivityBlock(applicationContext, activity, null, (byte) 2), 3);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a loss of window focus is reported; regaining focus is not reported here.
        if (!hasFocus) {
            WindowBridge.onResignedToOtherWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reported on every pause, separately from the window focus and top-resumed signals.
        WindowBridge.onResignedKeyFocus();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Forwards both gaining and losing the top-resumed position.
        WindowBridge.onFocusChanged(isTopResumedActivity);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Log.i(TAG, "[window] multi-window mode: " + isInMultiWindowMode
                + " (full screen asked: " + WindowBridge.fullScreenAsked + ")");
        // The system left the asked full screen: back to a free window
        if (isInMultiWindowMode && WindowBridge.fullScreenAsked && WindowBridge.fullScreenActive) {
            // Reached only when the window is in multi-window mode while full screen was both
            // asked for and active. Both flags are cleared, and the system bars are shown again.
            WindowBridge.fullScreenAsked = false;
            WindowBridge.fullScreenActive = false;
            WindowBridge.setSystemBarsVisible(this, true);
            Log.i(TAG, "[window] full screen left from the system: a free window again");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The POST_NOTIFICATIONS request
        if (requestCode == 4364) {
            // grantResults is empty when the request is interrupted, which counts as refused here.
            // The code 4364 must equal the one passed with the permission request.
            final boolean allowed = grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "[notify] POST_NOTIFICATIONS " + (allowed ? "allowed" : "refused") + " ("
                    + OperationNotifier.operations.size() + " long operation(s) running)");
            if (allowed) {
                OperationNotifier.handler.post(new PostedTask((byte) 2));
            }
        }
    }

    /** Rotation/resize: passes the new surface size and refresh rate to native. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: " + newConfig.screenWidthDp + "x"
                + newConfig.screenHeightDp + " dp, densityDpi " + newConfig.densityDpi);
        // The refresh rate is re-read because the display may have changed along with the
        // configuration.
        HostChannel.nativeRefreshRate(refreshRate());
        if (surfaceView != null) {
            final Rect frame = surfaceView.getHolder().getSurfaceFrame();
            // A frame of zero width or height means the surface is not sized yet; surfaceChanged
            // delivers the size later.
            if (frame.width() > 0 && frame.height() > 0) {
                nativeSurfaceChanged(frame.width(), frame.height(), density());
            }
        }
        // The OS locale may have changed
        LocaleBridge.INSTANCE.changed(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Density is read on each call, so a density change between surfaces is picked up.
        nativeSurfaceCreated(holder.getSurface(), density());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        nativeSurfaceChanged(width, height, density());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Native receives the surface that is going away, so it can release anything tied to it.
        nativeSurfaceDestroyed(holder.getSurface());
    }

    // The display's refresh rate, 60 Hz without a display.
    private float refreshRate() {
        // getDisplay can return null when the activity is not attached to a display; 60 Hz is then
        // used.
        final Display display = getDisplay();
        return display != null ? display.getRefreshRate() : 60f;
    }

    // Passes keys to the native side; system keys go to the default handling.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, Home, media session and volume keys skip native and go straight to the default
        // dispatch.
        final int keyCode = event.getKeyCode();

        final boolean handled;
        if (keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_HOME
                && !KeyEvent.isMediaSessionKey(keyCode)
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
            handled = switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN -> {
                    // The character under the shift and caps lock state only
                    int modifiers = event.getMetaState() & (KeyEvent.META_SHIFT_MASK | KeyEvent.META_CAPS_LOCK_ON);
                    // The mask keeps only shift and caps lock, so Ctrl or Alt do not change the
                    // reported character; the accent mask then drops the dead-key flag bit. For
                    // example, Shift+a yields 'A'.
                    int evdevCode = event.getScanCode();
                    // The native side returns "handled".
                    boolean keyHandled = InputBridge.nativeKey(keyCode, evdevCode,
                            event.getMetaState(), event.getRepeatCount() > 0,
                            event.getUnicodeChar(modifiers) & KeyCharacterMap.COMBINING_ACCENT_MASK);
                    // Pressing a modifier key also sends native the updated meta state.
                    if ((KeyEvent.isModifierKey(keyCode)))
                        InputBridge.nativeMods(event.getMetaState(), 0);
                    // Chords with Ctrl or Meta produce no text, so shortcuts such as Ctrl+C do not
                    // type a 'c'.
                    if (!(event.isCtrlPressed()) && !(event.isMetaPressed())) {
                        int unicodeChar = event.getUnicodeChar(event.getMetaState());
                        if (unicodeChar != 0) {
                            // The COMBINING_ACCENT bit marks a dead key; its accent is stored
                            // rather than sent as text.
                            if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                                // Dead key: kept until the next character.
                                InputBridge.pendingDeadKey =
                                        unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
                            } else {
                                // The pending accent is cleared after any following character,
                                // whether or not the two combine.
                                int leftDeadKey = InputBridge.pendingDeadKey;
                                if (leftDeadKey != 0) {
                                    // The combined character if there is one, else the plain one.
                                    int combined = KeyCharacterMap.getDeadChar(leftDeadKey,
                                            unicodeChar);
                                    // getDeadChar returns 0 when no combined character exists; the
                                    // plain character is then sent and the accent is dropped. For
                                    // example, a dead acute followed by e yields é.
                                    if (combined != 0) unicodeChar = combined;
                                    InputBridge.pendingDeadKey = 0;
                                }
                                // toChars produces a surrogate pair for code points above 0xFFFF,
                                // so supplementary characters reach native intact.
                                char[] chars = Character.toChars(unicodeChar);
                                InputBridge.nativeText(new String(chars));
                            }
                        }
                    }
                    yield keyHandled;
                }
                case KeyEvent.ACTION_UP -> {
                    // Native gets the key release and then the modifier state after the release.
                    InputBridge.nativeKeyUp(keyCode, event.getMetaState());
                    InputBridge.nativeMods(event.getMetaState(), 0);
                    // Every key release is reported as handled except KEYCODE_UNKNOWN.
                    yield keyCode != KeyEvent.KEYCODE_UNKNOWN;
                }
                case KeyEvent.ACTION_MULTIPLE -> {
                    // ACTION_MULTIPLE can carry a whole string; it is sent as text when non-empty
                    // and always reported as handled.
                    String text = event.getCharacters();
                    if (text != null && !(text.isEmpty())) InputBridge.nativeText(text);
                    yield true;
                }
                // Any other action is left unhandled, so the default dispatch below receives it.
                default -> false;
            };
        } else {
            handled = false;
        }
        // Unhandled and excluded keys fall through to the default dispatch, which is how Back
        // reaches the back handling.
        return handled || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // This path is used before API 33, where no back-invoked callback is registered.
        if ((LayoutBridge.handleBack())) return;
        super.onBackPressed();
    }

    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    // Rethrows a checked exception unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast is never checked at run time and the checked exception
        // passes without a throws clause. The RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }

    // ── JNI ───────────────────────────────────────────────────────────────
    private native void nativeInit(String dataDir, String cacheDir,
                                   float density, AssetManager assets,
                                   String versionName, long versionCode, boolean diagnostic);

    /** Diagnostics: debuggable builds with the diagnostic extra only. */
    private boolean diagnostic(Intent intent) {
        // Both conditions must hold: a debuggable build and the extra set to true. A null intent
        // gives false.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && intent != null && intent.getBooleanExtra(EXTRA_DIAGNOSTIC, false);
    }
    private native void nativeSetInsets(int left, int top, int right, int bottom);
    private native void nativeSurfaceCreated(Surface surface, float density);
    private native void nativeSurfaceChanged(int width, int height, float density);
    private native void nativeSurfaceDestroyed(Surface surface);

    /**
     * The scale from dp to pixels. For example, a 440 dpi screen gives 440 / 160 = 2.75.
     */
    private float density() {
        return getResources().getDisplayMetrics().density;
    }
}
