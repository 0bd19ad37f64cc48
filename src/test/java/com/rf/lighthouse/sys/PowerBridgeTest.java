/*
 * Registers PowerReceiver for battery and power-saver broadcasts, sends made-up broadcasts and
 * reads what reached the core. Each broadcast should produce exactly one nativePower call,
 * carrying three values: true when the plug state is 0, the saver state and the battery
 * percentage.
 */
package com.rf.lighthouse.sys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import com.rf.lighthouse.CoreLog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PowerReceiver;

@RunWith(RobolectricTestRunner.class)
public class PowerBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CoreLog core = new CoreLog();

    /**
     * Builds a battery broadcast from the plug state, the level, the scale and whether a battery
     * is present.
     */
    private static Intent battery(int plugged, int level, int scale, boolean present) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PRESENT, present);
    }

    /**
     * Idles the main looper so the receiver has run, then joins the calls it sent to the core.
     */
    private String after(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", core.take());
    }

    @Test
    public void eachBroadcastSendsThePowerState() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        app.registerReceiver(new PowerReceiver(app), filter);

        // A level of 45 on a scale of 50 gives 90%. Plug state 0 gives true as the first value.
        assertEquals("PowerBridge.nativePower(true, false, 90)", after(battery(0, 45, 50, true)));
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        // The saver broadcast keeps the last battery state.
        assertEquals("PowerBridge.nativePower(true, true, 90)",
                after(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)));
        // 1 of 3 gives 33, so the percentage is rounded down. Plugged into AC turns the first
        // value false.
        assertEquals("PowerBridge.nativePower(false, true, 33)",
                after(battery(BatteryManager.BATTERY_PLUGGED_AC, 1, 3, true)));
        // A level above the scale is capped at 100.
        assertEquals("PowerBridge.nativePower(true, true, 100)", after(battery(0, 60, 50, true)));
        // When no battery is present, the percentage is -1.
        assertEquals("PowerBridge.nativePower(true, true, -1)", after(battery(0, 45, 50, false)));
        // No further calls were queued beyond one per broadcast.
        assertEquals(Collections.emptyList(), core.take());
    }
}
