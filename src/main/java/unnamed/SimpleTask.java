package unnamed;

public final class SimpleTask implements Runnable {
    public final byte mode;

    public SimpleTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 4:
                UpdateDialogs.applyUpdateState();
                return;
            default:
                return;
        }
    }
}
