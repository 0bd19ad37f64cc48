/*
 * Runnable that carries a probe string, an activity and a verb, and hands all three to
 * TrashBridge.runProbe when it runs with mode 4.
 */
package unnamed;

import android.app.Activity;

import com.rf.lighthouse.trash.TrashBridge;

public final class ProbeTask implements Runnable {
    public final String probe;
    public final Activity activity;
    public final String verb;
    public final byte mode;

    public ProbeTask(String probe, Activity activity, String verb, byte mode) {
        this.probe = probe;
        this.activity = activity;
        this.verb = verb;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 4 returns without doing anything.
        switch (this.mode) {
            case 4:
                TrashBridge.runProbe(probe, activity, verb);
                return;
        }
    }
}
