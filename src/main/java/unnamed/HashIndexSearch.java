package unnamed;

import java.util.ConcurrentModificationException;

public abstract class HashIndexSearch {
	// Binary-searches the hash, then scans neighbours sharing that hash for an equal key.
	// Returns the complement of an insertion point when the key is absent.
	public static final int indexOfKey(HashStorage storage, Object key, int hashCode) {
		int n = storage.size;
		// ~0 is -1, meaning absent with insertion point 0.
		if (n == 0) return (~0);
		int index;
		try {
			index = HashArrayUtils.binarySearch(storage.hashes, n, hashCode);
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range read means size and hashes no longer agree, so it is reported as a
			// concurrent change.
			throw new ConcurrentModificationException();
		}
		if (index < 0) return index;
		Object slot = storage.keys[index];
		if (HashArrayUtils.areEqual(key, slot)) return index;
		int j = index;
		while (true) {
			j++;
			if (j < n) {
				if (storage.hashes[j] != hashCode) break;
				Object keysJ = storage.keys[j];
				if (HashArrayUtils.areEqual(key, keysJ)) return j;
			} else break;
		}
		int i = index;
		while (true) {
			i--;
			if (i >= 0) {
				if (storage.hashes[i] != hashCode) break;
				Object keysI = storage.keys[i];
				if (HashArrayUtils.areEqual(key, keysI)) return i;
			} else break;
		}
		// Insertion point lies just past the run of equal hashes.
		return ~j;
	}
}
