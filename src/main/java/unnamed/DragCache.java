package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The dragged originals by token; only the newest 64 tokens are kept. */
public final class DragCache extends LinkedHashMap<String, DraggedFile> {
    private static final int MAX_ENTRIES = 64;

    public DragCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, DraggedFile> eldest) {
        return size() > MAX_ENTRIES;
    }
}
