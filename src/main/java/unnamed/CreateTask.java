package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.jvm.functions.Function0;

/**
 * A SAF probe check in work/. Mode 0 creates a file with a MIME type and a name and answers the name
 * the provider gave with its id; mode 1 renames a temporary file onto an existing file's name and
 * answers the id the rename returned.
 */
public final class CreateTask implements Function0<Object> {
    public final byte mode;
    public final ContentStore store;
    public final Object first;
    public final String second;

    public CreateTask(ContentStore store, String mime, String name) {
        this.mode = 0;
        this.store = store;
        this.first = mime;
        this.second = name;
    }

    public CreateTask(ContentStore store, Uri tmp, String existingId, byte mode) {
        this.mode = mode;
        this.store = store;
        this.first = tmp;
        this.second = existingId;
    }

    @Override
    public final Object invoke() {
        try {
            if (mode == 0) {
                Uri uri = store.create((String) store.workId, (String) first, second);
                return store.queryString(uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                        + " (" + DocumentsContract.getDocumentId(uri) + ")";
            }
            String name = store.queryString(store.documentUri(second), DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            Uri renamed = DocumentsContract.renameDocument(
                    (ContentResolver) ((ContentStore) store.delegate).delegate, (Uri) first, name);
            return renamed == null ? null : DocumentsContract.getDocumentId(renamed);
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
    }
}
