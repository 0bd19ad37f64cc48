package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * A timed SAF probe step (run index in, elapsed ms out). Mode 1 lists a folder's children with the
 * five columns SafPort asks for and counts them; mode 0 opens each file "r", reads up to the buffer
 * and closes it, timing per file.
 */
public final class StoreTask implements Function<Object, Object> {
    private static final String[] COLUMNS = new String[] {
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
            DocumentsContract.Document.COLUMN_FLAGS
    };

    public final byte mode;
    public final Object first;
    public final StoreQuery query;
    public final Object second;

    public StoreTask(IntCounter count, StoreQuery query, String id, byte mode) {
        this.mode = mode;
        this.first = count;
        this.query = query;
        this.second = id;
    }

    public StoreTask(ArrayList<DocEntry> files, StoreQuery query, byte[] buffer, byte mode) {
        this.mode = mode;
        this.first = files;
        this.query = query;
        this.second = buffer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object apply(Object run) {
        ContentStore store = query.store;
        ContentResolver cr = (ContentResolver) store.delegate;
        long t0 = System.nanoTime();
        try {
            switch (mode) {
                case 0: {
                    ArrayList<DocEntry> files = (ArrayList<DocEntry>) first;
                    for (DocEntry e : files) {
                        ParcelFileDescriptor pfd = cr.openFileDescriptor(store.documentUri(e.documentId), "r");
                        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
                            in.read((byte[]) second);
                        }
                    }
                    return (System.nanoTime() - t0) / 1e6 / files.size();
                }
                default: {
                    int rows = 0;
                    try (Cursor c = cr.query(store.childrenUri((String) second), COLUMNS, null, null, null)) {
                        while (c != null && c.moveToNext()) {
                            rows++;
                        }
                    }
                    ((IntCounter) first).value = rows;
                    return (System.nanoTime() - t0) / 1e6;
                }
            }
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
    }
}
