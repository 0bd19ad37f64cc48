/*
 * Looks up a dragged file by token in the drag provider's shared cache, reading under the cache's
 * lock, and turns a missing entry into FileNotFoundException instead of null.
 */
package unnamed;

import com.rf.lighthouse.drag.DragProvider;

import java.io.FileNotFoundException;

public abstract class DraggedFiles {

    public static DraggedFile openDragged(String requestedToken) throws FileNotFoundException {
        DragCache cache = DragProvider.draggedFiles;

        DraggedFile file;
        synchronized (cache) {
            file = cache.get(requestedToken);
        }

        if (file == null) {
            throw new FileNotFoundException("not dragged: ".concat(requestedToken));
        }

        return file;
    }
}
