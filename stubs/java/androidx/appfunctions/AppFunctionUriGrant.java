package androidx.appfunctions;

import android.net.Uri;

/** Stand-in for androidx.appfunctions' AppFunctionUriGrant: a content uri and the access it grants to the caller. */
public final class AppFunctionUriGrant {
    private final Uri uri;
    private final int modeFlags;

    public AppFunctionUriGrant(Uri uri, int modeFlags) {
        this.uri = uri;
        this.modeFlags = modeFlags;
    }

    public Uri getUri() {
        return uri;
    }

    public int getModeFlags() {
        return modeFlags;
    }
}
