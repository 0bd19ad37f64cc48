/*
 * Initializer whose mode picks the work: mode 0 yields the device id, mode 7 the drag bridge's
 * default top inset, and any other mode null.
 */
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
                String validId = null;
                if (stored != null) {
                    Object success;
                    try {
                        success = UUID.fromString(stored);
                    } catch (Throwable throwable) {
                        success = new Failure(throwable);
                    }
                    // A stored id is reused only if it parses as a UUID; otherwise a new random
                    // one replaces it.
                    if (!(success instanceof Failure)) {
                        validId = stored;
                    }
                }
                if (validId != null) {
                    // Lowercased with Locale.ROOT, so the result does not depend on the device
                    // locale.
                    String lowerCase = validId.toLowerCase(Locale.ROOT);
                    return lowerCase;
                }
                String uuid = UUID.randomUUID().toString();
                String deviceId = uuid.toLowerCase(Locale.ROOT);
                // The new id is returned even when the put fails. In that case it is not kept, and
                // a later call can produce a different id.
                if (tokenStore.put(TokenKey.DeviceId, deviceId)) {
                    Log.i("LighthouseAccount", "device id created (Keystore)");
                }
                return deviceId;
            case 7:
                return DragBridge.defaultTopInset();
            default:
                return null;
        }
    }
}
