package unnamed;

import android.content.Intent;

import com.rf.lighthouse.share.ShareBridge;

public final class ShowChooserTask implements Runnable {
    public final Intent intent;
    public final byte mode;

    public ShowChooserTask(Intent intent, byte mode) {
        this.intent = intent;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 6:
                ShareBridge.showChooser(this.intent);
                break;
        }
    }
}
