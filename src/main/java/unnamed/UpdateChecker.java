package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.io.ByteStreamsKt;

/**
 * Checks the update server for a newer release, downloads and verifies it, and hands it to the
 * installer. Every change of state goes through set, which also brings the dialog in line.
 */
public final class UpdateChecker {
    private static final String TAG = "lighthouse";
    /** The setting that names the release description: a system property, else the manifest meta-data. */
    private static final String SETTING = "lighthouse.update.url";
    private static final String PREFS = "updates";
    private static final String SKIPPED = "skippedVersionCode";

    public static volatile WeakReference<Activity> activity = new WeakReference<>(null);
    public static volatile UpdateState state = UpdateBasicState.idle;
    /** Raised by every start and by cancel: a worker whose number is no longer this one is stale. */
    private static int run;

    private UpdateChecker() {
    }

    /** Stores the state and makes the dialog match it. */
    public static void set(UpdateState next) {
        state = next;
        UpdateDialogs.applyUpdateState();
    }

    /** Sets the state for the worker numbered run, unless a newer start or cancel made it stale. */
    private static boolean set(int run, UpdateState next) {
        synchronized (UpdateChecker.class) {
            if (run != UpdateChecker.run) {
                return false;
            }
            state = next;
        }
        UpdateDialogs.applyUpdateState();
        return true;
    }

    private static synchronized int start() {
        return ++run;
    }

    /**
     * Fetches the release description. A check the user asked for shows its progress and every
     * outcome; the quiet one shows only an update the user can take.
     */
    public static void check(Activity activity, boolean userAsked) {
        if (!userAsked && state != UpdateBasicState.idle) {
            return;
        }
        UpdateChecker.activity = new WeakReference<>(activity);
        Context app = activity.getApplicationContext();
        String url = Settings.read(app, SETTING);
        long installed = installedVersion(app);
        long skipped = userAsked ? 0 : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(SKIPPED, 0);
        int number = start();
        if (userAsked) {
            set(number, UpdateBasicState.checking);
        }
        new Thread(() -> {
            UpdateState result;
            try {
                if (url.isEmpty()) {
                    throw new IOException("no update server set");
                }
                UpdateRelease release = fetchRelease(url);
                if (release.versionCode <= installed) {
                    result = new UpdateUpToDate(release.versionName);
                } else if (release.minSdk > Build.VERSION.SDK_INT) {
                    result = new UpdateTooOld(release);
                } else {
                    result = new UpdateAvailable(release, release.notes);
                }
            } catch (Exception e) {
                Log.w(TAG, "update check failed: " + e);
                result = new UpdateError(UpdateStep.CHECK);
            }
            if (userAsked || result instanceof UpdateAvailable
                    && ((UpdateAvailable) result).release.versionCode > skipped) {
                set(number, result);
            } else if (!(result instanceof UpdateError)) {
                Log.i(TAG, "update check: nothing to offer (" + result.getClass().getSimpleName() + ")");
            }
        }, "update-check").start();
    }

    /** Downloads the release of the Available state into the cache and verifies its size and hash. */
    public static void download(Activity activity) {
        UpdateState current = state;
        if (!(current instanceof UpdateAvailable)) {
            return;
        }
        UpdateRelease release = ((UpdateAvailable) current).release;
        File dir = new File(activity.getCacheDir(), "updates");
        int number = start();
        set(number, new UpdateDownloading(release, null));
        new Thread(() -> {
            File file = new File(dir, "lighthouse-" + release.versionCode + ".apk");
            UpdateState result;
            try {
                result = fetchApk(number, release, dir, file);
            } catch (Exception e) {
                Log.w(TAG, "update download failed: " + e);
                result = new UpdateError(UpdateStep.DOWNLOAD);
            }
            if (!(result instanceof UpdateReady)) {
                file.delete();
            }
            if (result != null && !set(number, result)) {
                file.delete();
            }
        }, "update-download").start();
    }

    /** Opens the installer on the verified file, or asks for the right to install packages first. */
    public static void install(Activity activity) {
        UpdateState current = state;
        UpdateRelease release;
        File file;
        if (current instanceof UpdateReady) {
            release = ((UpdateReady) current).release;
            file = ((UpdateReady) current).file;
        } else if (current instanceof UpdatePermissionNeeded) {
            release = ((UpdatePermissionNeeded) current).release;
            file = ((UpdatePermissionNeeded) current).file;
        } else {
            return;
        }
        if (!activity.getPackageManager().canRequestPackageInstalls()) {
            set(new UpdatePermissionNeeded(release, file));
            return;
        }
        Uri uri = SharedFileProvider.getUriForFile(activity, activity.getPackageName() + ".update", file);
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // The state stays (or becomes again) Ready, so that updates.check shows this dialog again.
        if (!(current instanceof UpdateReady)) {
            set(new UpdateReady(release, file));
        }
    }

    /** Keeps the offered version and older ones out of the quiet check. */
    public static void skip(Activity activity) {
        UpdateState current = state;
        if (!(current instanceof UpdateAvailable)) {
            return;
        }
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(SKIPPED, ((UpdateAvailable) current).release.versionCode).apply();
        set(UpdateBasicState.idle);
    }

    /** Stops the download: its worker becomes stale and deletes its file. */
    public static void cancel() {
        if (!(state instanceof UpdateDownloading)) {
            return;
        }
        set(start(), UpdateBasicState.idle);
    }

    private static long installedVersion(Context app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " from " + url);
        }
        return connection;
    }

    private static UpdateRelease fetchRelease(String url) throws Exception {
        HttpURLConnection connection = open(url);
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            body = ByteStreamsKt.readBytes(in);
        } finally {
            connection.disconnect();
        }
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        return new UpdateRelease(json.getLong("versionCode"), json.getString("versionName"),
                json.optInt("minSdk", 0), json.optString("notes", ""),
                new URL(new URL(url), json.getString("url")).toString(), json.getLong("size"),
                json.getString("sha256"));
    }

    /** Downloads into file; null when the download went stale. */
    private static UpdateState fetchApk(int number, UpdateRelease release, File dir, File file) throws Exception {
        File[] older = dir.listFiles();
        if (older != null) {
            for (File old : older) {
                old.delete();
            }
        }
        dir.mkdirs();
        HttpURLConnection connection = open(release.url);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        long length = connection.getContentLengthLong();
        long total = length > 0 ? length : release.size;
        long received = 0;
        int percent = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sha256.update(buffer, 0, n);
                received += n;
                if (total > 0 && (int) (received * 100 / total) != percent) {
                    percent = (int) (received * 100 / total);
                    if (!set(number, new UpdateDownloading(release, received / (float) total))) {
                        return null;
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256.digest()) {
            hex.append(String.format("%02x", b));
        }
        if (received != release.size || !hex.toString().equalsIgnoreCase(release.sha256)) {
            return new UpdateError(UpdateStep.VERIFY);
        }
        return new UpdateReady(release, file);
    }
}
