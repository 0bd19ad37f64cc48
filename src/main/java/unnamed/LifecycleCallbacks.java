package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rf.lighthouse.share.ShareBridge;

/** Activity lifecycle callbacks of the bridges; the mode says whose. */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final byte mode;

    public LifecycleCallbacks(byte mode) {
        this.mode = mode;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        switch (this.mode) {
            case 2:
                ShareBridge.INSTANCE.attach(activity);
                break;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        switch (this.mode) {
            case 2:
                ShareBridge.INSTANCE.attach(activity);
                break;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
