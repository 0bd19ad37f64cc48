package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.jvm.functions.Function0;

/**
 * A SAF probe check in work/. Mode 0 creates foo0.xmp again and answers the name the provider gave;
 * mode 1 creates folder sub with a file in it, lists it and deletes it.
 */
public final class FolderTask implements Function0<Object> {
    public final byte mode;
    public final ContentStore store;

    public FolderTask(ContentStore store, byte mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        try {
            String work = (String) store.workId;
            if (mode == 0) {
                Uri uri = store.create(work, "application/octet-stream", "foo0.xmp");
                return store.queryString(uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            }
            Uri sub = store.create(work, DocumentsContract.Document.MIME_TYPE_DIR, "sub");
            String subId = DocumentsContract.getDocumentId(sub);
            store.create(subId, "application/octet-stream", "inner.xmp");
            int children = store.listChildren(subId).size();
            boolean deleted = DocumentsContract.deleteDocument(
                    (ContentResolver) ((ContentStore) store.delegate).delegate, sub);
            return "sub: " + children + " children, deleted " + deleted;
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
    }
}
