/*
 * Growable flat array of alternating keys and values, plus an apply hook that reuses the same
 * fields to refresh a content store. put needs data to hold an Object[], while apply needs it to
 * hold a ContentHolder and context to hold an entry.
 */
package unnamed;

import java.util.Arrays;

public final class KeyValueBuffer implements Thunk {
    public Object context;
    public Object data;
    /**
     * Counts pairs, not slots: pair n occupies slots 2n and 2n+1.
     */
    public int size;

    public KeyValueBuffer() {
        this.data = new Object[8];
        this.size = 0;
    }

    /** Appends a key/value pair, growing the backing array as needed. */
    public void put(String key, ModuleRecord module) {
        int i = this.size + 1;
        Object[] entries = (Object[]) this.data;
        int length = entries.length;
        // Number of slots needed once the new pair is added; a negative value means the doubling
        // overflowed int.
        int required = i + i;
        if (required > length) {
            if (required < 0) {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
            // Grows by about half, and if that still falls short, jumps to the smallest power of
            // two not below required. Example: length 8 with 4 pairs stored gives required 10 and
            // capacity 8 + 4 + 1 = 13.
            int capacity = length + (length >> 1) + 1;
            if (capacity < required) {
                int highestOneBit = Integer.highestOneBit(required - 1);
                capacity = highestOneBit + highestOneBit;
            }
            // Growth that overflowed int is clamped to Integer.MAX_VALUE.
            if (capacity < 0) {
                capacity = Integer.MAX_VALUE;
            }
            entries = Arrays.copyOf(entries, capacity);
            this.data = entries;
        }
        int count = this.size;
        int slot = count + count;
        entries[slot] = key;
        entries[slot + 1] = module;
        this.size = count + 1;
    }

    /**
     * Casts data to a ContentHolder and context to the entry to refresh, passing size + 1, so it
     * only works when those fields were set up that way and not after the no-arg constructor.
     */
    @Override
    public Object apply() {
        ((ContentStore) ((ContentHolder) this.data).store).refresh((ContentEntry) this.context, this.size + 1, false);
        return null;
    }

    /**
     * Leaves context and data null and size 0, so data must be assigned before put or apply is
     * used.
     */
    public KeyValueBuffer(int i) {
    }
}
