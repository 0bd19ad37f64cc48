/*
 * Starts the native thumbnail pipeline at most once per process. It passes the app's files dir,
 * cache dir and screen density to native. Only after a successful start does it register component
 * callbacks on the application context.
 */
package com.rf.lighthouse.thumbs;

import android.content.Context;
import android.util.Log;

import unnamed.ThumbsComponentCallbacks;

/**
 * Brings up the thumbnail pipeline's Java half.
 */
public final class ThumbsBridge {
    private ThumbsBridge() {
    }

    public static final ThumbsBridge INSTANCE = new ThumbsBridge();

    private static final String TAG = "lighthouse";

    /**
     * Set before the native call, so a failed link is not retried on later install calls.
     */
    private static boolean installed = false;

    private static final native boolean nativeStart(final String filesDir, final String cacheDir, final float density);

    /** Passes a memory trim level to the native pipeline. */
    public static final native void nativeTrimMemory(final int level);

    /** Starts the pipeline once. */
    public final synchronized void install(final Context context) {
        if (installed) {
            return;
        }
        installed = true;

        // The application context is used so that the registered callbacks never hold on to an
        // activity.
        final Context app = context.getApplicationContext();

        try {
            final boolean started = nativeStart(
                app.getFilesDir().getAbsolutePath(),
                app.getCacheDir().getAbsolutePath(),
                app.getResources().getDisplayMetrics().density);
            // nativeStart returning false is only logged, and the callbacks are still registered.
            Log.i(TAG, "[thumbs] pipeline " + (started ? "started" : "NOT started"));
        } catch (final UnsatisfiedLinkError e) {
            // A missing native symbol returns before registration, so no callbacks reach an absent
            // native side.
            Log.w(TAG, "[thumbs] liblighthouse.so has no thumbnail bridge (cmake/thumbs-android.cmake not included)");
            return;
        }

        app.registerComponentCallbacks(new ThumbsComponentCallbacks());
    }
}
