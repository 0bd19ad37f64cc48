package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;

/** An open cursor and the observer registered on it. */
public final class CursorEntry {
    public final Cursor cursor;
    public final ContentObserver observer;

    public CursorEntry(Cursor cursor, ContentObserver observer) {
        this.cursor = cursor;
        this.observer = observer;
    }
}
