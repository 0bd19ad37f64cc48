package unnamed;

public abstract class HashTableOps {

    /**
     * Unlinks the entry whose key (and value, when {@code values} is given) matches from its hash
     * chain.
     *
     * @return the index of the removed entry, or {@code -1} if not found
     */
    public static int find(
            Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        int hash = HashCodes.hashOf(key);
        int tableIndex = hash & mask;
        int nextEntry = getEntry(tableIndex, table);
        if (nextEntry != 0) {
            int hashPrefix = ~mask;
            int hashBits = hash & hashPrefix;
            int previous = -1;
            while (true) {
                int entryIndex = nextEntry - 1;
                int entry = entries[entryIndex];
                int entryNext = entry & mask;
                if ((entry & hashPrefix) == hashBits
                        && Equality.matches(key, keys[entryIndex])
                        && (values == null || Equality.matches(value, values[entryIndex]))) {
                    if (previous == -1) {
                        // we need to update the root link from table[]
                        setEntry(table, tableIndex, entryNext);
                    } else {
                        // we need to update the link from the previous entry
                        entries[previous] = entries[previous] & hashPrefix | entryNext & mask;
                    }

                    return entryIndex;
                }
                nextEntry = entryNext;
                if (nextEntry == 0) {
                    return -1;
                }
                previous = entryIndex;
            }
        }
        return -1;
    }

    public static int getEntry(int index, Object table) {
        return (table instanceof byte[])
                ? ((byte[]) table)[index] & 0xFF
                : (table instanceof short[]) ? ((short[]) table)[index] & 0xFFFF : ((int[]) table)[index];
    }

    public static Object createTable(int bits) {
        if (bits >= 2 && bits <= (1 << 30) && Integer.highestOneBit(bits) == bits) {
            return bits <= (1 << 8)
                    ? new byte[bits]
                    : bits <= (1 << 16) ? new short[bits] : new int[bits];
        }
        Checks.fail(ReflectUtils.withPrefix(bits, "must be power of 2 between 2^1 and 2^30: "));
        return null;
    }

    // Mimic table array stores in case table is a primitive array.
    public static void setEntry(Object table, int index, int entry) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) entry;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) entry;
        } else {
            ((int[]) table)[index] = entry;
        }
    }
}
