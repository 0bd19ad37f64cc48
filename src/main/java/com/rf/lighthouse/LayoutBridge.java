/*
 * reports the window layout to native code on every updateLayout call. updateLayout reads the
 * static rootView and foldState at call time and returns early with nothing sent when rootView is
 * null. It gathers density, insets, keyboard height and fold data, logs a text report only when it
 * changes, and then sends a touch-first flag followed by the window snapshot. handleBack passes
 * the native answer back unchanged.
 */
package com.rf.lighthouse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.Log;
import android.view.InputDevice;
import android.view.View;
import android.view.WindowInsets;

import kotlinx.coroutines.CoroutineScope;
import unnamed.FoldPosture;
import unnamed.FoldState;
import unnamed.HashArrayUtils;
import unnamed.IntArrays;
import unnamed.Orientation;

/**
 * window-layout side of the android bridge: screen insets and cutouts,
 * the foldable hinge posture and the keyboard inset, reported as one
 * snapshot to native code, plus the back handshake with native code.
 */
public abstract class LayoutBridge {

    /**
     * last logged layout snapshot, so the log only gets a line when it changes
     */
    public static String lastLayoutReport = "";

    /**
     * the view whose insets and size are reported
     */
    public static View rootView = null;

    /**
     * starts at 0 and keeps its last measured value whenever the view's context is not an
     * Activity.
     */
    public static float smallestWidthDp = 0;

    public static CoroutineScope scope = null;
    /**
     * null means no fold data, so fold bounds go out as null and isLandscape, tabletop and
     * separating all go out as false.
     */
    public static FoldState foldState = null;

    /**
     * the result comes straight from nativeBack with no java-side logic.
     */
    public static boolean handleBack() {
        return nativeBack();
    }

    private static final native boolean nativeBack();

    /** hand a new layout snapshot to the native side */
    public static void updateLayout() {
        // read once into a local so every use in this call sees the same fold object, even if the
        // field is reassigned meanwhile.
        FoldState state = foldState;
        float density;
        Insets system;
        Insets cutout;
        int keyboard;
        boolean touchFirst;

        View v = rootView;
        if (v == null) {
            return;
        }

        density = v.getResources().getDisplayMetrics().density;

        // smallestWidthDp from the activity's maximum window bounds, sampled
        // once per layout update, not a constant
        Context context = v.getContext();
        // any other context skips the measurement, and native code then gets the previous
        // smallestWidthDp.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity != null) {
            smallestWidthDp = measureSmallestWidthDp(activity);
        }

        var insets = v.getRootWindowInsets();
        // the combined mask gives, per side, the larger of the bar and cutout insets, which is why
        // the cutout alone is also sent.
        system = (insets != null)
                ? insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout())
                : null;
        cutout = (insets != null) ? insets.getInsets(WindowInsets.Type.displayCutout()) : null;
        // stays 0 when the window has no insets yet or no IME inset.
        keyboard = 0;
        if (insets != null) {
            var imeInsets = insets.getInsets(WindowInsets.Type.ime());
            if (imeInsets != null) {
                keyboard = imeInsets.bottom;
            }
        }

        // each array holds left, top, right, bottom, with zeros when insets are missing. Fold
        // bounds stay null rather than zeros when there is no fold.
        int[] systemArray = new int[]{
            system != null ? system.left : 0,
            system != null ? system.top : 0,
            system != null ? system.right : 0,
            system != null ? system.bottom : 0,
        };
        int[] cutoutArray = new int[]{
            cutout != null ? cutout.left : 0,
            cutout != null ? cutout.top : 0,
            cutout != null ? cutout.right : 0,
            cutout != null ? cutout.bottom : 0,
        };
        int[] boundsArray;
        if (state != null) {
            Rect foldBounds = state.geometry.bounds();
            boundsArray = new int[]{
                foldBounds.left,
                foldBounds.top,
                foldBounds.right,
                foldBounds.bottom,
            };
        } else {
            boundsArray = null;
        }
        // the orientation comes from the fold geometry's shape, e.g. 2000 wide by 50 high gives
        // HORIZONTAL and isLandscape true. Equal width and height falls to VERTICAL.
        Orientation currentOrientation = (state != null)
                ? ((state.geometry.width() > state.geometry.height())
                    ? Orientation.HORIZONTAL
                    : Orientation.VERTICAL)
                : null;
        boolean isLandscape = HashArrayUtils.areEqual(currentOrientation, Orientation.HORIZONTAL);
        // tabletop is true only for the HALF_OPENED posture.
        boolean tabletop = HashArrayUtils.areEqual((state != null) ? state.posture : null,
                FoldPosture.HALF_OPENED);

        // log window dimensions whenever they change
        int widthDp = (int) smallestWidthDp;
        String insetsStr = IntArrays.describe(systemArray);
        String cutoutStr = IntArrays.describe(cutoutArray);
        int viewW = v.getWidth();
        int viewH = v.getHeight();
        String foldStr = "no fold";
        if (state != null) {
            var foldOrientation = state.geometry.width() > state.geometry.height() ? Orientation.HORIZONTAL : Orientation.VERTICAL;
            var foldState = state.posture;
            var separating = state.isSeparating();
            var bounds = state.geometry.bounds();
            foldStr = "fold " + foldOrientation + " " + foldState + " separating " + separating + " bounds " + bounds;
        }
        String report = "display sw " + widthDp + " dp density " + density + " insets " + insetsStr + " cutout " + cutoutStr + " ime " + keyboard + " view " + viewW + "x" + viewH + " " + foldStr;
        // the first call always logs, because the report always starts with "display sw" and so
        // never equals the empty initial value.
        if (!report.equals(lastLayoutReport)) {
            lastLayoutReport = report;
            Log.i("lighthouse", "[layout] window: ".concat(report));
        }

        android.content.pm.PackageManager pm = v.getContext().getPackageManager();
        // touch-first needs no PC feature, a finger touchscreen and no built-in non-virtual mouse
        // or touchpad. An external mouse leaves it true.
        if (!pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PC)
                && v.getResources().getConfiguration().touchscreen
                    == android.content.res.Configuration.TOUCHSCREEN_FINGER) {
            boolean hasBuiltInPointer = false;
            for (int id : InputDevice.getDeviceIds()) {
                InputDevice device = InputDevice.getDevice(id);
                if (device != null
                        && !device.isExternal()
                        && !device.isVirtual()
                        && (device.supportsSource(InputDevice.SOURCE_MOUSE)
                                || device.supportsSource(InputDevice.SOURCE_TOUCHPAD))) {
                    hasBuiltInPointer = true;
                    break;
                }
            }
            touchFirst = !hasBuiltInPointer;
        } else {
            touchFirst = false;
        }
        // sent on every update, before the window snapshot.
        nativeTouchFirst(touchFirst);

        // separating is false when there is no fold state.
        nativeWindow(
            density,
            systemArray,
            cutoutArray,
            boundsArray,
            isLandscape,
            tabletop,
            (state != null) ? state.isSeparating() : false,
            keyboard,
            smallestWidthDp
        );
    }

    private static final native void nativeWindow(
        float density,
        int[] systemInsets,
        int[] displayCutout,
        int[] foldBounds,
        boolean isLandscape,
        boolean tabletop,
        boolean separating,
        int keyboardBottom,
        float smallestWidthDp
    );

    /** touch as the default input modality on touchscreen devices without a built-in mouse or touchpad */
    private static final native void nativeTouchFirst(boolean touchFirst);

    /**
     * uses the maximum window bounds, so a split-screen window still reports the full display,
     * e.g. 1080x2400 px at density 2.625 gives 1080 / 2.625 = 411.43 dp.
     */
    public static float measureSmallestWidthDp(Activity activity) {
        Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
        return Math.min(bounds.width(), bounds.height()) / activity.getResources().getDisplayMetrics().density;
    }
}
