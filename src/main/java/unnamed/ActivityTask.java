/*
 * Runnable that is posted for an activity. Mode 3 waits for permission to install a pending
 * update, mode 5 starts the bridge of a MainActivity, and other modes do nothing.
 */
package unnamed;

import android.app.Activity;

import com.rf.lighthouse.MainActivity;

public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final byte mode;

    public ActivityTask(Activity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 3:
                // Waits, once a second, for the user to allow installs in the settings.
                if (!(UpdateChecker.state instanceof UpdatePermissionNeeded)) {
                    return;
                }
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    UpdateChecker.install(activity);
                } else {
                    // Reposts itself, so the check repeats each second until installs are allowed
                    // or the update state changes.
                    UpdateDialogs.mainHandler.postDelayed(this, 1000L);
                }
                return;
            case 5:
                // Mode 5 requires the activity to be a MainActivity, or the cast throws.
                MainActivity.launchBridge((MainActivity) activity);
                return;
            default:
                return;
        }
    }
}
