/*
 * Wraps a list with an element mapper, picking the random-access wrapper only when the source list
 * implements RandomAccess.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public abstract class ListTransforms {
    public static AbstractList transform(List list, ElementMapper mapper) {
        return list instanceof RandomAccess ? new RandomAccessMappedList(list, mapper) : new SequentialMappedList(list, mapper);
    }
}
