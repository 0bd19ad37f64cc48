package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rf.lighthouse.browser.FolderPicker;
import com.rf.lighthouse.saf.SafWatch;
import com.rf.lighthouse.share.ShareBridge;

/**
 * Activity lifecycle notices for the core. Mode 0 (one activity, FolderPicker.install): resumed and
 * paused tell whether that activity is active; mode 1 (the Application, SafWatch.install): a resumed
 * activity asks the core to rescan its change watches; mode 2 (the Application, ShareProvider): each
 * activity created or resumed becomes the share bridge's host.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final byte mode;

    public LifecycleCallbacks(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        switch (mode) {
            case 0:
                FolderPicker.nativeActivated(true);
                break;
            case 1:
                SafWatch.nativeForeground();
                break;
            case 2:
                ShareBridge.INSTANCE.attach(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        switch (mode) {
            case 0:
                FolderPicker.nativeActivated(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        switch (mode) {
            case 2:
                ShareBridge.INSTANCE.attach(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
