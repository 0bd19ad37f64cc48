/*
 * For mode 1 shows TrashBridge's trash dialog for the id and pending request; any other mode
 * returns at once.
 */
package unnamed;

import android.app.PendingIntent;

import com.rf.lighthouse.trash.TrashBridge;

public final class MainThreadTask implements Runnable {
    public final byte mode;
    public final long id;
    public final PendingIntent request;

    public MainThreadTask(byte mode, long id, PendingIntent request) {
        this.mode = mode;
        this.id = id;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                TrashBridge.showTrashDialog(id, request);
                return;
        }
    }
}
