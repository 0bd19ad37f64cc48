package unnamed;

import android.app.Activity;

import com.rf.lighthouse.browser.FolderPicker;
import com.rf.lighthouse.share.ShareBridge;

/** Work posted to the main thread. Mode 0 opens the system folder picker for a request id; mode 1
 * opens the export folder picker of the share bridge. */
public final class PickTask implements Runnable {
    public final byte mode;
    public final Activity activity;
    public final long id;
    public final String initial;

    public PickTask(Activity activity, long id, String initial, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.initial = initial;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FolderPicker.startPicker(activity, id, initial);
                break;
            case 1:
                ShareBridge.startPicker(activity, id, initial);
                break;
            default:
                break;
        }
    }
}
