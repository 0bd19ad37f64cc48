package unnamed;

import com.rf.lighthouse.LayoutBridge;

import java.util.ArrayList;

/**
 * Work posted to a handler. Mode 1 sends the first layout snapshot; mode 2 shows every running
 * long operation's notification again.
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
            default:
                break;
        }
    }
}
