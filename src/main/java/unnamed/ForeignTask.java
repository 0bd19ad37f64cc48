/*
 * Each mode acts on one document of another app, looked up by display name in ids, through the
 * content resolver held by the store's delegate's delegate. Every failure, including a missing
 * name, passes through ContentStore.rethrow.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;

/**
 * A SAF probe check on files another app made (display names to ids): mode 0 renames OTHER_2.jpg to
 * OTHER_2b.jpg and back, mode 1 rewrites OTHER_1.jpg with its own bytes ("wt"), mode 2 deletes
 * OTHER_3.jpg.
 */
public final class ForeignTask implements Function0<Object> {
    public final byte mode;
    public final ContentStore store;
    /**
     * Keys are display names; a missing key makes requireNonNull throw NullPointerException.
     */
    public final LinkedHashMap<String, String> ids;

    public ForeignTask(ContentStore store, LinkedHashMap<String, String> ids, byte mode) {
        this.mode = mode;
        this.store = store;
        this.ids = ids;
    }

    @Override
    public final Object invoke() {
        ContentResolver cr = (ContentResolver) ((ContentStore) store.delegate).delegate;
        try {
            switch (mode) {
                case 0: {
                    Uri away = DocumentsContract.renameDocument(cr,
                            store.documentUri(Objects.requireNonNull(ids.get("OTHER_2.jpg"))), "OTHER_2b.jpg");
                    // The rename back starts from the Uri the first rename returned, since a
                    // provider may give the renamed document a new id.
                    Uri back = DocumentsContract.renameDocument(cr, away, "OTHER_2.jpg");
                    // Answers the name and id after the round trip, for example "OTHER_2.jpg
                    // (id)".
                    return store.queryString(back, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                            + " (" + DocumentsContract.getDocumentId(back) + ")";
                }
                case 1: {
                    Uri uri = store.documentUri(Objects.requireNonNull(ids.get("OTHER_1.jpg")));
                    byte[] bytes;
                    // The whole file is read and its stream closed before the write, so the
                    // truncating "wt" open never cuts a stream that is still being read.
                    try (InputStream in = cr.openInputStream(uri)) {
                        bytes = ByteStreamsKt.readBytes(in);
                    }
                    store.write(uri, bytes, "wt");
                    return "size " + store.size(uri);
                }
                default:
                    return "deleted " + DocumentsContract.deleteDocument(cr,
                            store.documentUri(Objects.requireNonNull(ids.get("OTHER_3.jpg"))));
            }
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
    }
}
