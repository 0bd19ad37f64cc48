package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rf.lighthouse.sys.PowerBridge;

/** Battery and power-save broadcasts: keeps the latest battery intent and sends the power state. */
public final class PowerReceiver extends BroadcastReceiver {
    private final Context app;

    public PowerReceiver(Context app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            PowerBridge.batteryIntent = intent;
        }
        PowerBridge.pushPowerState(app);
    }
}
