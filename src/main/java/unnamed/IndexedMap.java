/*
 * Pairs an int index with a map object: either a new empty HashMap or a given aa first passed to
 * lt0.d.
 */
package unnamed;

import java.util.HashMap;

public final class IndexedMap {
    public final int index;
    public final Object map;

    public IndexedMap(int index) {
        this.index = index;
        map = new HashMap<>();
    }

    public IndexedMap(aa map, int index) {
        lt0.d(map);
        this.map = map;
        this.index = index;
    }
}
