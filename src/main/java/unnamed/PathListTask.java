package unnamed;

import com.rf.lighthouse.probe.SafNative;

import java.io.File;
import java.util.Iterator;
import java.util.function.Function;

import kotlin.io.FilesKt;

/**
 * A timed SAF probe step on a file-system path: mode 2 walks the tree below it, mode 3 lists it
 * natively, mode 4 lists it with each file's length and modification time.
 */
public final class PathListTask implements Function<Object, Object> {
    public final byte mode;
    public final String path;

    public PathListTask(String path, byte mode) {
        this.mode = mode;
        this.path = path;
    }

    @Override
    public final Object apply(Object run) {
        long t0 = System.nanoTime();
        switch (mode) {
            case 2:
                for (Iterator<File> it = FilesKt.walkTopDown(new File(path)).iterator(); it.hasNext(); ) {
                    it.next();
                }
                break;
            case 3:
                SafNative.pathList(path);
                break;
            default: {
                File[] children = new File(path).listFiles();
                if (children != null) {
                    for (File f : children) {
                        f.length();
                        f.lastModified();
                    }
                }
                break;
            }
        }
        return (System.nanoTime() - t0) / 1e6;
    }
}
