package unnamed;

import com.rf.lighthouse.drag.DragProvider;

import java.io.FileNotFoundException;

public abstract class DraggedFiles {

    public static DraggedFile openDragged(String requestedToken) throws FileNotFoundException {
        DragCache resStash = DragProvider.lruCache;

        DraggedFile filePath;
        // The cache is shared, so reads lock on it.
        synchronized (resStash) {
            filePath = (DraggedFile) resStash.get(requestedToken);
        }

        // An unknown token fails with FileNotFoundException rather than returning null.
        if (filePath == null) {
            throw new FileNotFoundException("not dragged: ".concat(requestedToken));
        }

        return filePath;
    }
}
