package unnamed;

import com.rf.lighthouse.LayoutBridge;

public final class PostedTask implements Runnable {
    public final byte mode;

    public PostedTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                // Posted on the surface view: the first snapshot after its first layout.
                LayoutBridge.updateLayout();
                return;
            default:
                return;
        }
    }
}
