package unnamed;

import android.net.Uri;

/** One dragged original: its uri, the name it is shown under and its MIME type. */
public final class DraggedFile {
    public final Uri uri;
    public final String displayName;
    public final String mimeType;

    public DraggedFile(Uri uri, String displayName, String mimeType) {
        this.uri = uri;
        this.displayName = displayName;
        this.mimeType = mimeType;
    }
}
