/*
 * Times one children query against a document folder and returns the elapsed time in milliseconds
 * as a boxed Double; the argument to apply is ignored.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.DocumentsContract;

import java.util.function.Function;

/** A timed SAF probe step: mode 3 lists a folder's children with the id and name columns only. */
public final class QueryTask implements Function<Object, Object> {
    public final byte mode;
    public final StoreQuery query;
    public final String id;

    public QueryTask(StoreQuery query, String id, byte mode) {
        this.mode = mode;
        this.query = query;
        this.id = id;
    }

    @Override
    public final Object apply(Object run) {
        ContentStore store = query.store;
        long t0 = System.nanoTime();
        // The store's delegate is cast to ContentResolver, and try-with-resources closes the
        // cursor even if reading throws.
        try (Cursor c = ((ContentResolver) store.delegate).query(store.childrenUri(id), new String[] {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME},
                null, null, null)) {
            // A null cursor ends the loop at once, so the time then covers only the query call.
            while (c != null && c.moveToNext()) {
                // Reading the name of each row makes the loop visit every row; the value is
                // discarded.
                c.getString(1);
            }
        }
        // Nanoseconds divided by 1e6 give milliseconds as a double, e.g. 2,500,000 ns becomes 2.5.
        return (System.nanoTime() - t0) / 1e6;
    }
}
