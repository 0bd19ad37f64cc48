package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the threads of the bridges' single-thread executors. Mode 1: OpenIntent's. */
public final class LighthouseThreadFactory implements ThreadFactory {
    public final byte mode;

    public LighthouseThreadFactory(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (mode) {
            case 1:
                return new Thread(r, "lighthouse-open");
            default:
                return new Thread(r);
        }
    }
}
