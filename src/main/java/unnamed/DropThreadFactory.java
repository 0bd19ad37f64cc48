package unnamed;

import com.rf.lighthouse.drag.DragBridge;

import java.util.concurrent.ThreadFactory;

/** Thread factory of the bridges' background executors; the mode says whose. */
public final class DropThreadFactory implements ThreadFactory {
    public final byte mode;

    public DropThreadFactory(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.mode) {
            case 0:
                return DragBridge.newDropThread(r);
            default:
                return new Thread(r);
        }
    }
}
