package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.jvm.functions.Function0;

/**
 * A SAF probe check. Mode 1 creates mode-<mode>.bin in work/, writes 8000 B, then 2000 B with that
 * open mode, and answers the size left; mode 0 creates the sidecar OTHER_1.xmp in a foreign folder
 * and answers the name the provider gave with its id.
 */
public final class ModeTask implements Function0<Object> {
    public final byte mode;
    public final ContentStore store;
    public final String arg;

    public ModeTask(ContentStore store, String arg, byte mode) {
        this.mode = mode;
        this.store = store;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        try {
            if (mode == 1) {
                Uri uri = store.create((String) store.workId, "application/octet-stream", "mode-" + arg + ".bin");
                store.write(uri, ContentStore.filler(8000), "w");
                store.write(uri, ContentStore.filler(2000), arg);
                return "size " + store.size(uri);
            }
            Uri uri = store.create(arg, "application/octet-stream", "OTHER_1.xmp");
            return store.queryString(uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                    + " (" + DocumentsContract.getDocumentId(uri) + ")";
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
    }
}
