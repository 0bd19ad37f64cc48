package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class CollectionUtils {

    /** The size of a collection, else 10: a capacity for a list built from items. */
    public static final int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    /** The capacity of a hash map that holds expectedSize entries without growing. */
    public static final int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
