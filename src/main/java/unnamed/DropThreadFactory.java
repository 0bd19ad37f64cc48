/*
 * Creates the threads for the bridges' background executors. Mode 0 lets DragBridge build the
 * thread, modes 1 and 2 name it "lighthouse-open" and "lighthouse-presets", and other modes get an
 * unnamed thread.
 */
package unnamed;

import com.rf.lighthouse.drag.DragBridge;

import java.util.concurrent.ThreadFactory;

/** Thread factory of the bridges' background executors; the mode says whose: 0 drag, 1 open, 2 presets. */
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
            case 1:
                return new Thread(r, "lighthouse-open");
            case 2:
                return new Thread(r, "lighthouse-presets");
            default:
                return new Thread(r);
        }
    }
}
