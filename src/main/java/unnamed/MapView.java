/*
 * Set view over either a CompactMap (kind 0) or a SortedArrayMap (kind 1), holding the map passed
 * in rather than a copy. For both kinds, iteration and size read the backing map directly. Only
 * kind 1 also writes through on add, remove and clear and answers contains by key lookup. Kind 0
 * uses the AbstractSet versions: add throws UnsupportedOperationException and the rest work
 * through the iterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapView extends AbstractSet {
    public final byte kind;
    public final Map backing;

    public MapView(Map map, byte kind) {
        this.kind = kind;
        this.backing = map;
    }

    @Override
    public boolean add(Object obj) {
        switch (this.kind) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // An entry whose key and value are already present is reported as unchanged;
                // otherwise it goes to putEntry, so a present key with a different value also
                // reaches putEntry.
                if (contains(entry)) {
                    return false;
                } else {
                    ((SortedArrayMap) this.backing).putEntry((Comparable) entry.getKey(), entry.getValue());
                    return true;
                }
            default:
                break;
        }
        return super.add(obj);
    }

    @Override
    public void clear() {
        switch (this.kind) {
            case 1:
                ((SortedArrayMap) this.backing).clear();
                return;
            default:
                super.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                Object key = entry.getKey();
                Object stored = ((SortedArrayMap) this.backing).get(key);
                Object value = entry.getValue();
                // Values match by identity or by equals, so a stored null matches only a null
                // entry value.
                return stored == value || stored != null && stored.equals(value);
            default:
                break;
        }
        return super.contains(obj);
    }

    @Override
    public final Iterator iterator() {
        Object obj = this.backing;
        switch (this.kind) {
            case 0:
                // Any kind other than 0 is treated as a SortedArrayMap, here and in size.
                return new CompactMapIterator((CompactMap) obj);
            default:
                return new SortedArrayMapIterator((SortedArrayMap) obj);
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // Removal happens only when both key and value match, so an entry with a stale
                // value leaves the map unchanged and returns false.
                if (!contains(entry)) {
                    return false;
                }
                ((SortedArrayMap) this.backing).remove(entry.getKey());
                return true;
            default:
                return super.remove(obj);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((CompactMap) this.backing).count;
            default:
                return ((SortedArrayMap) this.backing).size();
        }
    }
}
