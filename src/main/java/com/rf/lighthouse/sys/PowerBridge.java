package com.rf.lighthouse.sys;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import kotlin.ranges.RangesKt;

/**
 * Reports the device's power state to the native side: whether it runs
 * from the battery, whether power saver is on, and the battery level.
 */
public final class PowerBridge {
    public static final PowerBridge INSTANCE = new PowerBridge();

    public static boolean installed = false;

    // Latest battery status intent; null while none is known.
    public static Intent batteryIntent;

    private static final native void nativePower(final boolean onBattery, final boolean saver, final int percent);

    public static void pushPowerState(final Context app) {
        final PowerManager power = app.getSystemService(PowerManager.class);
        // A missing PowerManager reads as power saver off.
        final boolean saver = power != null && power.isPowerSaveMode();

        final Intent battery = batteryIntent;
        boolean onBattery = false;
        // A percent of -1 tells the native side that the level is unknown.
        int percent = -1;
        if (battery != null) {
            // EXTRA_PLUGGED is 0 while running from the battery.
            onBattery = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == 0;
            final boolean present = battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            final int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (present && level >= 0 && scale > 0) {
                // Example: level 45 on scale 50 gives 90. Integer division truncates, so 1 of 3
                // gives 33. The cap keeps a level above scale at 100.
                percent = RangesKt.coerceAtMost(level * 100 / scale, 100);
            }
        }
        nativePower(onBattery, saver, percent);
    }
}
