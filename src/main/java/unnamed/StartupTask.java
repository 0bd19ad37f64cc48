package unnamed;

import android.util.Log;

import com.rf.lighthouse.drag.DragBridge;

import java.util.Locale;
import java.util.UUID;

import kotlin.Result.Failure;

public final class StartupTask implements Initializer {
    public final byte mode;

    public StartupTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialize() {
        switch (this.mode) {
            case 0:
                TokenStore tokenStore = TokenStore.INSTANCE;
                String stored = tokenStore.get(TokenKey.DeviceId);
                String oneLine = null;
                if (stored != null) {
                    Object success;
                    try {
                        success = UUID.fromString(stored);
                    } catch (Throwable throwable) {
                        success = new Failure(throwable);
                    }
                    if (!(success instanceof Failure)) {
                        oneLine = stored;
                    }
                }
                if (oneLine != null) {
                    String lowerCase = oneLine.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    return lowerCase;
                }
                String uuid = UUID.randomUUID().toString();
                uuid.getClass();
                String lowerCase2 = uuid.toLowerCase(Locale.ROOT);
                lowerCase2.getClass();
                if (tokenStore.put(TokenKey.DeviceId, lowerCase2)) {
                    Log.i("LighthouseAccount", "device id created (Keystore)");
                }
                return lowerCase2;
            case 7:
                return DragBridge.defaultTopInset();
            default:
                return null;
        }
    }
}
