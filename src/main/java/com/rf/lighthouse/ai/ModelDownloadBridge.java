package com.rf.lighthouse.ai;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.function.Function;

import kotlin.text.StringsKt;

/**
 * Streams a file from a URL to disk on behalf of the native side.
 *
 * <p>Once {@link #install()} has registered it, the native library hands each
 * request to {@link #apply(String[])}. The bridge streams straight to the
 * destination file, so a large model is never held in memory, follows
 * redirects itself and reports through {@link #nativeProgress}, throttled by
 * bytes.
 *
 * <h3>The wire contract</h3>
 * <p>A request is a string array:
 * <pre>
 *   download  long requestId, String url, String destinationPath,
 *             long contentLength, String userAgent
 * </pre>
 * <p>The result is one line: {@code <ok>\t<http-status>\t<error>}.
 */
public final class ModelDownloadBridge implements Function<String[], String> {
    /**
     * The tag also names the native library that install() loads, so renaming it changes which
     * library is looked up.
     */
    private static final String TAG = "lighthouse";

    /** How many redirects to follow before giving up. */
    private static final int MAX_REDIRECTS = 8;

    /** Only report progress after it progresses at least this much after the last report. */
    private static final long PROGRESS_STEP = 256 * 1024L;

    /**
     * Native code registers and calls this one instance, and the private constructor keeps it the
     * only one.
     */
    public static final ModelDownloadBridge INSTANCE = new ModelDownloadBridge();

    private ModelDownloadBridge() {}

    // -------------------------------------------------------------------
    // Entry points
    // -------------------------------------------------------------------

    /** Handles one request from the native side and returns its result line. */
    @Override
    public String apply(String[] args) {
        // Six entries are needed: the "download" verb plus the five request fields. A null verb is
        // treated as an unknown request.
        if (args.length < 6 || !Objects.equals(args[0], "download")) {
            return result(false, 0, "unknown request");
        }
        // The id must parse as a long. A malformed id throws out of apply instead of producing a
        // result line.
        long requestId = Long.parseLong(args[1]);
        Long parsedTotal = StringsKt.toLongOrNull(args[4]);
        // A length that does not parse becomes -1, meaning size unknown, which later disables the
        // completeness check.
        long total     = parsedTotal != null ? parsedTotal : -1L;
        return download(requestId, args[2], args[3], total, args[5]);
    }

    /** Loads the native library and registers this bridge with it. */
    public void install() {
        try {
            System.loadLibrary(TAG);
            nativeInstall(this);
        } catch (UnsatisfiedLinkError e) {
            // Without the native library the bridge simply stays uninstalled.
            Log.w(TAG, "[ai] model download bridge not installed: " + e.getMessage());
        }
    }

    //  Helpers

    private static native void nativeInstall(Function<String[], String> handler);

    /**
     * Report how many bytes have arrived; Called frequently, so keep the work small.
     *
     * @return {@code false} to cancel the download.
     */
    private static native boolean nativeProgress(long requestId, long receivedBytes, long totalBytes);

    /**
     * Follows redirects by hand and reports HTTP errors as results rather
     * than as exceptions.
     */
    private String download(long requestId, String url, String destination,
                            long totalBytes, String userAgent) {
        String location = url;

        // The bound is inclusive, so there are up to 9 requests and at most 8 redirects followed.
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(location);
                connection = (HttpURLConnection) target.openConnection();
                // This loop follows redirects itself so that each hop is counted and a relative
                // Location can be resolved.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30_000);
                // The read timeout limits each wait for data, not the whole transfer.
                connection.setReadTimeout(60_000);
                connection.setRequestProperty("User-Agent", userAgent);

                int status = connection.getResponseCode();

                // A relative Location is resolved against the current URL.
                if (status >= HttpURLConnection.HTTP_MULT_CHOICE
                        && status < HttpURLConnection.HTTP_BAD_REQUEST) {
                    String next = connection.getHeaderField("Location");
                    if (next == null) {
                        return result(false, status, "a redirect without Location");
                    }
                    location = new URL(target, next).toString();
                    // The next URL is computed before this check, but a redirect on the last
                    // allowed hop is not followed.
                    if (hop == MAX_REDIRECTS) {
                        return result(false, status, "too many redirects");
                    }
                    continue;
                }

                if (status != HttpURLConnection.HTTP_OK) {
                    return result(false, status, "the server answered HTTP " + status);
                }

                // A known Content-Length replaces the size the caller passed in.
                long known = connection.getContentLengthLong();
                // A Content-Length of zero or -1 (no header) keeps the size the caller passed in.
                if (known > 0) totalBytes = known;

                Log.i(TAG, "[ai] download from " + hostOf(location) + ": "
                        + (totalBytes > 0 ? totalBytes + " bytes" : "size unknown"));

                InputStream in = connection.getInputStream();
                // copy runs inside the try, so the finally block disconnects only after the body
                // has been read.
                return copy(requestId, in, new File(destination), totalBytes);

            } catch (IOException e) {
                // Network failures are reported as a probably offline device.
                Log.w(TAG, "[ai] download " + hostOf(location) + ": "
                        + e.getClass().getSimpleName() + ": " + e.getMessage());
                // MalformedURLException is an IOException too, so a bad URL also gets this
                // message.
                return result(false, 0, "this device may be offline ("
                        + e.getClass().getSimpleName() + ": " + e.getMessage() + ")");
            } catch (RuntimeException e) {
                // For example, a URL whose scheme opens a non-HTTP connection fails the cast above
                // and ends here.
                return result(false, 0, e.getClass().getSimpleName() + ": " + e.getMessage());
            } finally {
                // This also runs on each redirect hop, before the next request.
                if (connection != null) connection.disconnect();
            }
        }
        return result(false, 0, "too many redirects");
    }

    private String copy(long requestId, InputStream source, File destination,
                        long totalBytes) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long received = 0;
        long reported = 0;

        // Both streams are closed on every path, the file first.
        try (InputStream in = source;
             FileOutputStream out = new FileOutputStream(destination)) {
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                received += read;

                // With a 64 KiB buffer and full reads, about every fourth read sends a report.
                // Reads can be short, so the report comes on the first read that reaches 256 KiB
                // past the last one. With an unknown size (-1) the equality never holds.
                if (received - reported >= PROGRESS_STEP || received == totalBytes) {
                    reported = received;
                    if (!nativeProgress(requestId, received, totalBytes)) {
                        // The partial file is left in place. The status stays 200 because the
                        // server did answer.
                        return result(false, HttpURLConnection.HTTP_OK, "cancelled");
                    }
                }
            }

            // Make sure the data is on disk before reporting success.
            out.getFD().sync();
        }

        // This final report goes out even if one was just sent, and its cancel answer is ignored.
        nativeProgress(requestId, received, totalBytes);
        // This catches both short and overlong bodies. An unknown size skips the check.
        if (totalBytes > 0 && received != totalBytes) {
            return result(false, HttpURLConnection.HTTP_OK,
                    "the download stopped early (" + received + " of " + totalBytes + " bytes)");
        }
        return result(true, HttpURLConnection.HTTP_OK, "");
    }

    // Only the host is logged, not the full URL.
    private String hostOf(String url) {
        // Any parse failure, runtime ones included, makes the log show "?".
        try { return new URL(url).getHost(); } catch (Exception e) { return "?"; }
    }

    private String result(boolean ok, int status, String error) {
        // Tabs and newlines in the error become spaces, so the line always splits into exactly
        // three fields.
        return (ok ? "1" : "0") + "\t" + status + "\t"
                + error.replace('\t', ' ').replace('\n', ' ');
    }
}
