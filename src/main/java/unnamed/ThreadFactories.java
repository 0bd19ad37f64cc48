package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactories implements ThreadFactory {
    private final byte mode;

    public ThreadFactories(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.mode) {
            case 1:
                return new Thread(r, "lighthouse-feedback");
            default:
                throw new IllegalArgumentException("unknown thread factory mode " + this.mode);
        }
    }
}
