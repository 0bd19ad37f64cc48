/*
 * Walks a folder tree breadth-first from one document id, counting files and queries into the two
 * shared counters and returning the elapsed time in milliseconds as a boxed Double.
 */
package unnamed;

import android.provider.DocumentsContract;

import java.util.ArrayDeque;
import java.util.function.Function;

/** A timed SAF probe step: lists a folder and every folder below it, one query per folder. */
public final class RecursiveListTask implements Function<Object, Object> {
    public final IntCounter files;
    public final IntCounter queries;
    public final String id;
    public final StoreQuery query;

    public RecursiveListTask(IntCounter files, IntCounter queries, String id, StoreQuery query) {
        this.files = files;
        this.queries = queries;
        this.id = id;
        this.query = query;
    }

    @Override
    public final Object apply(Object run) {
        long t0 = System.nanoTime();
        // Both counters are reset first, so after apply returns they hold this run's counts only.
        files.value = 0;
        queries.value = 0;
        ArrayDeque<String> folders = new ArrayDeque<>();
        folders.add(id);
        // Folders are taken in FIFO order, and each costs one listChildren call counted before it
        // runs, e.g. a root with two subfolders and nothing deeper gives queries 3.
        while (!folders.isEmpty()) {
            queries.value++;
            for (DocEntry e : query.store.listChildren(folders.poll())) {
                // Only directory entries are queued; every other entry counts as a file.
                if (e.mimeType.equals(DocumentsContract.Document.MIME_TYPE_DIR)) {
                    folders.add(e.documentId);
                } else {
                    files.value++;
                }
            }
        }
        return (System.nanoTime() - t0) / 1e6;
    }
}
