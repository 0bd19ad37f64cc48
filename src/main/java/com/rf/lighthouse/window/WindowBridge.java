package com.rf.lighthouse.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.lang.ref.WeakReference;

/**
 * Passes window focus changes to native code and shows or hides the system bars.
 */
public abstract class WindowBridge {

    public static volatile boolean fullScreenAsked;

    public static volatile boolean fullScreenActive;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static WeakReference activityRef = new WeakReference<>(null);

    // Set when focus was lost, so that only a real return of focus triggers a re-check.
    public static boolean resignedFocus;

    // Show or hide the status bar and the navigation bar; hidden bars come back transiently on swipe.
    public static void setSystemBarsVisible(Activity activity, boolean visible) {
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        if (controller == null) return;
        if (visible) {
            controller.show(WindowInsets.Type.systemBars());
        } else {
            controller.setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsets.Type.systemBars());
        }
    }

    public static void onResignedToOtherWindow() {
        nativeResignedKey(2);
    }

    public static void onResignedKeyFocus() {
        resignedFocus = false;
        nativeResignedKey(1);
    }

    public static void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) { resignedFocus = true; nativeResignedKey(0); return; }
        // Only focus that comes back after it was lost triggers a re-check.
        if (!resignedFocus) return;
        resignedFocus = false;
        Log.i("lighthouse", "[window] focus back from another window: favourites and the open folder are checked again");
        nativeRefocused();
    }

    private static final native void nativeResignedKey(int blur);
    private static final native void nativeRefocused();
}
