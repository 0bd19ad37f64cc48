package unnamed;

import android.net.Uri;

import java.util.function.Function;

/**
 * A timed SAF probe step in work/: mode 0 creates foo<i>.jpg and writes 128 KB, mode 1 creates
 * foo<i>.xmp (octet-stream) and writes 4 KB with "wt".
 */
public final class WriteTask implements Function<Object, Object> {
    public final byte mode;
    public final ContentStore store;

    public WriteTask(ContentStore store, byte mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object apply(Object run) {
        long t0 = System.nanoTime();
        try {
            String work = (String) store.workId;
            if (mode == 0) {
                Uri uri = store.create(work, "image/jpeg", "foo" + run + ".jpg");
                store.write(uri, ContentStore.filler(128 * 1024), "w");
            } else {
                Uri uri = store.create(work, "application/octet-stream", "foo" + run + ".xmp");
                store.write(uri, ContentStore.filler(4 * 1024), "wt");
            }
        } catch (Throwable t) {
            throw ContentStore.rethrow(t);
        }
        return (System.nanoTime() - t0) / 1e6;
    }
}
