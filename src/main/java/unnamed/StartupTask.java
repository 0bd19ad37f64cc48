package unnamed;

import com.rf.lighthouse.drag.DragBridge;

public final class StartupTask implements Initializer {
    public final byte mode;

    public StartupTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialize() {
        switch (this.mode) {
            case 7:
                return DragBridge.defaultTopInset();
            default:
                return null;
        }
    }
}
