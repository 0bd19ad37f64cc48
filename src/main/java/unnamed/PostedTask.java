package unnamed;

import android.app.Activity;
import android.util.Log;
import android.os.OutcomeReceiver;

import com.rf.lighthouse.LayoutBridge;
import com.rf.lighthouse.window.WindowBridge;

import java.util.ArrayList;

/**
 * Work posted to a handler. Mode 1 sends the first layout snapshot; mode 2 shows every running
 * long operation's notification again. On WindowBridge's activity: mode 5 moves the task to the
 * back, mode 6 toggles the full screen.
 */
public final class PostedTask implements Runnable {
    public final byte mode;

    public PostedTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                // Posted on the surface view: the first snapshot after its first layout.
                LayoutBridge.updateLayout();
                break;
            case 2:
                for (Integer id : new ArrayList<>(OperationNotifier.operations.keySet())) {
                    OperationNotifier.update(id, true);
                }
                break;
            case 5: {
                Activity activity = (Activity) WindowBridge.activityRef.get();
                if (activity != null) {
                    activity.moveTaskToBack(true);
                }
                break;
            }
            case 6: {
                Activity activity = (Activity) WindowBridge.activityRef.get();
                if (activity != null) {
                    toggleFullScreen(activity);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void toggleFullScreen(Activity activity) {
        WindowBridge.fullScreenAsked = !WindowBridge.fullScreenAsked;
        if (WindowBridge.fullScreenAsked) {
            WindowBridge.setSystemBarsVisible(activity, false);
            // A free window in a desktop also asks the system for the full screen (API 34+).
            if (activity.isInMultiWindowMode() && android.os.Build.VERSION.SDK_INT >= 34) {
                activity.requestFullscreenMode(Activity.FULLSCREEN_MODE_REQUEST_ENTER,
                        fullScreenResult("enter", true));
            }
        } else {
            WindowBridge.setSystemBarsVisible(activity, true);
            if (WindowBridge.fullScreenActive) {
                WindowBridge.fullScreenActive = false;
                if (android.os.Build.VERSION.SDK_INT >= 34) {
                    activity.requestFullscreenMode(Activity.FULLSCREEN_MODE_REQUEST_EXIT,
                            fullScreenResult("exit", false));
                }
            }
        }
    }

    private static OutcomeReceiver<Void, Throwable> fullScreenResult(String request, boolean active) {
        return new OutcomeReceiver<Void, Throwable>() {
            @Override
            public void onResult(Void result) {
                WindowBridge.fullScreenActive = active;
            }

            @Override
            public void onError(Throwable error) {
                Log.w("lighthouse", "[window] full screen " + request + " refused: " + error);
            }
        };
    }
}
