/*
 * Runnable for a view: mode 1 clears that view's drop cache through DragBridge, and every other
 * mode does nothing.
 */
package unnamed;

import android.view.View;

import com.rf.lighthouse.drag.DragBridge;

public final class DropThreadTask implements Runnable {
    public final View view;
    public final byte mode;

    public DropThreadTask(View view, byte mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                DragBridge.clearDropCache(this.view);
                break;
        }
    }
}
