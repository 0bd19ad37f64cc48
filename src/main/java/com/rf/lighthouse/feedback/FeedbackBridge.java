/*
 * Gives native code three host services: a report of the app's last process exit read from
 * ActivityManager, a Java uncaught-exception handler that writes a pending-crash text file, and
 * HTTP requests run on a thread pool whose results return through nativeHttpDone. install must run
 * first, because it stores the application Context that lastExit needs and registers the handler
 * before calling nativeInstall. The static app and installed fields are shared state, and INSTANCE
 * supplies the private helpers to the static entry points.
 */
package com.rf.lighthouse.feedback;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java.util.Arrays;
import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;
import unnamed.Checks;
import unnamed.FileUtils;
import unnamed.ImmutableSets;
import unnamed.ReflectUtils;
import unnamed.ThreadFactories;
import unnamed.FlagUtils;

/**
 * The Android host side of the native feedback bridge: the last exit report, the
 * Java crash capture and the HTTP transport for the native code.
 */
public final class FeedbackBridge {
    /**
     * The crash handler creates this file in the app's files directory, truncating any earlier
     * one, so at most the latest Java crash is kept.
     */
    public static final String PENDING = "lighthouse-pending-crash.txt";
    private static final String TAG = "lighthouse";
    /**
     * Passed with the stack trace to FlagUtils.limit before the trace goes into the report.
     */
    private static final int MAX_TRACE = 60000;

    /**
     * Null until install runs; while it is null, lastExit returns "".
     */
    private static Context app;
    /**
     * Set before any other work in install, so a second call returns at once and the crash handler
     * is not chained onto itself.
     */
    private static boolean installed;
    public static final FeedbackBridge INSTANCE = new FeedbackBridge();
    /**
     * A cached pool starts a new thread when none is idle, so a slow request does not hold back
     * the next one.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactories((byte) 1));

    private FeedbackBridge() {}

    /**
     * The last exit's record as tab-separated timestamp, reason, status, process name
     * and description, a newline, then its trace ("" when nothing is known).
     */
    public static String lastExit() {
        if (app == null) return "";
        ActivityManager am = app.getSystemService(ActivityManager.class);
        if (am == null) return "";
        ApplicationExitInfo exit;
        try {
            // Asks for any pid (0) and at most one record, which is the newest exit of this
            // package; a RuntimeException from the call is logged and treated as no record.
            exit = ImmutableSets.firstOrNull(am.getHistoricalProcessExitReasons(app.getPackageName(), 0, 1));
        } catch (RuntimeException e) {
            Log.w(TAG, "[feedback] exit reasons: " + e.getMessage());
            exit = null;
        }
        if (exit == null) return "";
        // clean strips tabs and newlines from the process name and description, so the first line
        // always has exactly five tab-separated fields and the trace starts after the first
        // newline.
        return ReflectUtils.concat(
                ImmutableSets.joinToString(
                        Arrays.asList(
                                String.valueOf(exit.getTimestamp()),
                                String.valueOf(exit.getReason()),
                                String.valueOf(exit.getStatus()),
                                INSTANCE.clean(exit.getProcessName()),
                                INSTANCE.clean(exit.getDescription())),
                        "\t",
                        null,
                        62),
                "\n",
                INSTANCE.trace(exit));
    }

    /** One HTTP request, run on the pool; the result goes to nativeHttpDone with ctx. */
    public static void request(
            long ctx, String method, String url, String[] headers,
            byte[] body, String userAgent, int timeoutMs) {
        // Returns at once; ctx is not read here and is only handed back to nativeHttpDone so the
        // native side can match the reply.
        pool.execute(() -> INSTANCE.runRequest(ctx, method, url, headers, body, userAgent, timeoutMs));
    }

    /** Installs the Java crash handler and the native bridge, once. */
    public final void install(Context context) {
        if (installed) return;
        installed = true;
        // The application context is stored instead of the caller's, so the static field does not
        // keep an Activity alive.
        app = context.getApplicationContext();
        // java crashes: the handler writes the pending-crash file, then defers.
        File filesDir = app.getFilesDir();
        // The previous default handler is captured at this moment, so the handler must be
        // installed before anything else replaces the default.
        installJavaCrashHandler(filesDir);
        // native crashes: the native side installs its own handling.
        try {
            // If the native method is not linked, the error is caught; the Java handler stays in
            // place and the lastExit and request entry points still work.
            nativeInstall();
            Log.i(TAG, "[feedback] bridge installed");
        } catch (UnsatisfiedLinkError e) {
            // a build without the native bridge
            Log.i(TAG, "[feedback] bridge not in this build (" + e.getMessage() + ")");
        }
    }

    private final String clean(String s) {
        // For example, "a\tb\nc" becomes "a b c", and null becomes "".
        return (s == null ? "" : s).replace('\t', ' ').replace('\n', ' ');
    }

    private final String hostOf(String url) {
        try {
            // Used only for log lines, so they carry the host and not the path or query; a
            // malformed URL logs "?".
            return new URL(url).getHost();
        } catch (Exception e) {
            return "?";
        }
    }

    private final void installJavaCrashHandler(File filesDir) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                final StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                String trace = sw.toString();
                // A new formatter on each crash, in UTC with a literal Z suffix.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Newlines in the message are flattened so the head stays the report's single
                // first line.
                final String head = (
                        "Lighthouse (Android) - CRASH java: "
                                + throwable.getClass().getName()
                                + ": "
                                + (throwable.getMessage() == null ? "" : throwable.getMessage()))
                        .replace('\n', ' ');
                final String report =
                        head + "\n" +
                                "time: " + iso.format(new Date()) + "\n" +
                                "thread: " + thread.getName() + "\n" +
                                "android: " + Build.VERSION.RELEASE
                                + " (API " + Build.VERSION.SDK_INT + ")\n\n" +
                                FlagUtils.limit(MAX_TRACE, trace);
                try (FileOutputStream out = new FileOutputStream(new File(filesDir, PENDING))) {
                    FileUtils.writeText(out, report, Charsets.UTF_8);
                }
            } catch (Throwable ignored) {
                // a crash handler must never crash itself
            }
            // Runs even when writing the file failed, so the earlier handler still sees every
            // crash.
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }

    private final void runRequest(
            long ctx, String method, String url, String[] headers,
            byte[] body, String userAgent, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            // For a URL that is not HTTP or HTTPS this cast throws ClassCastException, which the
            // RuntimeException branch reports as a network error.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("User-Agent", userAgent);
            // headers is a flat name/value array; with a length of 5, pairs 0-1 and 2-3 are set
            // and index 4 is ignored.
            for (int i = 0; i + 1 < headers.length; i += 2)
                conn.setRequestProperty(headers[i], headers[i + 1]);
            if (body != null && body.length != 0) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Sends a Content-Length and streams the body without buffering; the body is only
                // sent when it is non-empty.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            // This call performs the request; it and the reads below are where connection and
            // timeout IOExceptions come from.
            final int status = conn.getResponseCode();
            final String retryAfter = conn.getHeaderField("Retry-After");
            final String retryAfterText = retryAfter == null ? "" : retryAfter;
            final byte[] bytes;
            // For statuses of 400 or above the body comes from the error stream, which can be
            // null; the body is then empty.
            final InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (stream != null) {
                try (InputStream is = stream) {
                    bytes = ByteStreamsKt.readBytes(is);
                }
            } else {
                bytes = new byte[0];
            }
            final long reportedLength = conn.getContentLengthLong();
            // getContentLengthLong returns -1 when the length is unknown; that is reported as 0.
            final long contentLength = reportedLength < 0 ? 0 : reportedLength;
            // netErr is false for any HTTP status, including 4xx and 5xx; only exceptions count as
            // network errors.
            nativeHttpDone(ctx, false, "", status, bytes, retryAfterText, contentLength);
        } catch (IOException e) {
            Log.w(TAG, "[feedback] " + method + " " + hostOf(url) + ": " + e.getClass().getSimpleName() + ": " + e.getMessage());
            String msg = e.getMessage();
            // A failure reports status 0, an empty body and the exception message, or its class
            // name when the message is null.
            nativeHttpDone(ctx, true, msg != null ? msg : e.getClass().getSimpleName(), 0, new byte[0], "", 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "[feedback] " + method + " " + hostOf(url) + ": " + e.getClass().getSimpleName() + ": " + e.getMessage());
            String msg = e.getMessage();
            nativeHttpDone(ctx, true, msg != null ? msg : e.getClass().getSimpleName(), 0, new byte[0], "", 0);
        } finally {
            // Runs on every path, so each request releases its connection whether it succeeded or
            // not.
            if (conn != null) conn.disconnect();
        }
    }

    private final String trace(ApplicationExitInfo exit) {
        // Only ANR exits give a text trace; a native crash gets a fixed note, and any other reason
        // gets "".
        if (exit.getReason() == ApplicationExitInfo.REASON_ANR) {
            try (InputStream is = exit.getTraceInputStream()) {
                if (is == null) return "";
                byte[] bytes = ByteStreamsKt.readBytes(is);
                return new String(bytes, Charsets.UTF_8);
            } catch (IOException e) {
                return "(the ANR trace could not be read: " + e.getMessage() + ")";
            }
        }
        if (exit.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
            return "(the native tombstone is a protobuf: not decoded by Lighthouse for Android yet)";
        }
        return "";
    }

    /** Crashes on purpose: natively for "native", otherwise with a Java exception. */
    public final void crashProbe(String name) {
        Log.w(TAG, "[feedback] crash probe: " + name);
        if (name.equals("native")) {
            nativeCrashProbe();
        } else {
            Checks.fail("crash probe (debug): a Java exception on purpose");
        }
    }

    private static native void nativeInstall();

    private static native void nativeCrashProbe();

    /**
     * Called exactly once per request: with netErr false and the HTTP fields on a response, or
     * with netErr true and netMsg on an exception.
     */
    private static native void nativeHttpDone(
            long ctx, boolean netErr, String netMsg, int status, byte[] body,
            String retryAfter, long contentLength);
}
