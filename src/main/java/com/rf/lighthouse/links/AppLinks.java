/*
 * Filters an incoming view intent, maps its URI to one of three screens and acts on it, either
 * through a native call into the engine or by sending an update command over the host channel.
 * handle checks the intent first and only then calls route. handles and route both compare the
 * scheme case-insensitively, so route also works on a URI from any source. The class keeps no
 * state beyond its constants.
 */
package com.rf.lighthouse.links;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rf.lighthouse.HostChannel;

import java.util.Locale;

import kotlin.text.Charsets;
import unnamed.FlagUtils;
import unnamed.UpdateScreen;

/**
 * Deep links with the rf-lighthouse scheme. The route is taken from the
 * host (or the first path segment): an account link asks the engine to
 * open Settings ▸ Account, an update link asks the host for an update
 * check, anything else just opens the app.
 */
public final class AppLinks {
    private AppLinks() {}
    static public final String SCHEME = "rf-lighthouse";
    private static final String TAG = "lighthouse";
    public static final AppLinks INSTANCE = new AppLinks();

    public void handle(@Nullable Intent intent) {
        Uri data;
        if (intent == null || (data = intent.getData()) == null) return;
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || !handles(data)) return;
        // Skips intents replayed when the app is reopened from the recent-apps list, so an old
        // link does not open Account again or start another update check.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return;
        UpdateScreen screen = route(data);
        Log.i(TAG, "\uD83D\uDD17 URL: " + data.getScheme() + "://" + (data.getHost() == null ? "" : data.getHost())
                + (data.getPath() == null ? "" : data.getPath()) + " → "
                + screen.name().toLowerCase(Locale.ROOT));
        switch (screen) {
            case ACCOUNT:
                // Any Throwable from the native call, an unlinked library included, is logged and
                // not rethrown, so handle returns normally.
                try {
                    nativeOpenSettings("Account".getBytes(Charsets.UTF_8));
                } catch (Throwable t) {
                    Log.w(TAG, "link: Settings ▸ Account not opened: " + t);
                }
                break;
            case UPDATE:
                HostChannel.INSTANCE.apply(new String[]{"updates.check"});
                break;
            case OPEN:
                break;
        }
    }

    public boolean handles(@Nullable Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        if (scheme != null) scheme = scheme.toLowerCase(Locale.ROOT);
        return SCHEME.equals(scheme);
    }

    @NonNull
    public UpdateScreen route(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) scheme = scheme.toLowerCase(Locale.ROOT);
        if (!SCHEME.equals(scheme)) return UpdateScreen.OPEN;
        String key = uri.getHost();
        // Without a host, as in rf-lighthouse:/Account, the key is the first non-empty piece of
        // the path, here "Account". An opaque URI such as rf-lighthouse:account has no path, so
        // its scheme-specific part is split instead.
        if (key == null || key.isEmpty()) {
            String path = uri.getPath();
            if (path == null) {
                String ssp = uri.getSchemeSpecificPart();
                path = ssp != null ? ssp : "";
            }
            key = "";
            for (String part : FlagUtils.split(path, new char[]{'/'})) {
                if (!part.isEmpty()) {
                    key = part;
                    break;
                }
            }
        }
        switch (key.toLowerCase(Locale.ROOT)) {
            case "account": return UpdateScreen.ACCOUNT;
            case "update":  return UpdateScreen.UPDATE;
            default:        return UpdateScreen.OPEN;
        }
    }

    private static native void nativeOpenSettings(byte[] title);
}
