package unnamed;

import android.app.Activity;

import com.rf.lighthouse.share.ShareBridge;

/** Starts a folder picker on the main thread; the mode says which. */
public final class PickTask implements Runnable {
    public final Activity activity;
    public final long id;
    public final String initial;
    public final byte mode;

    public PickTask(Activity activity, long id, String initial, byte mode) {
        this.activity = activity;
        this.id = id;
        this.initial = initial;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                ShareBridge.startPicker(this.activity, this.id, this.initial);
                break;
        }
    }
}
