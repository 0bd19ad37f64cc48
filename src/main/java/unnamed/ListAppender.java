package unnamed;

import java.util.ArrayList;

public abstract class ListAppender {
    // Holds a single item directly and switches to an ArrayList once a second one arrives.
    public static final Object append(Object holder, Object item) {
        // Null holder means empty, so the first item is returned bare.
        if (holder == null) return item;
        if (!(holder instanceof ArrayList)) {
            // Capacity 4 leaves room for two more items before the list grows.
            ArrayList list = new ArrayList(4);
            list.add(holder);
            list.add(item);
            return list;
        }
        ((ArrayList) holder).add(item);
        return holder;
    }
}
