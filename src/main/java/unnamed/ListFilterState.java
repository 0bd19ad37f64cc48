package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Filter snapshot; withoutKey builds a new state instead of changing this one.
 */
public final class ListFilterState {
   public final AccountInfo source;
   public final LinkedHashMap labels;
   public final ArrayList items;
   public final boolean enabled;
   public final String label;

    public ListFilterState(AccountInfo source, LinkedHashMap labels, ArrayList items, boolean enabled, String filter) {
        this.source = source;
        this.labels = labels;
        this.items = items;
        this.enabled = enabled;
        this.label = filter;
    }

    // Returns a copy without the items whose key equals the given one.
    public final ListFilterState withoutKey(String key) {
        // Only the item list is new; source and labels are shared with the copy. Every item must
        // be an AccountDevice.
        ArrayList list = new ArrayList();
        ArrayList items = this.items;
        for (Object obj : items) {
            if(!(((AccountDevice) (obj)).id.equals(key)))
                list.add(obj);
        }
        return new ListFilterState(this.source, this.labels, list, this.enabled, this.label);
    }
}
