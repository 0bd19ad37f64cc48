/*
 * Turns a tapped list position into an index in notices and opens AcknowledgementsActivity with
 * that index as its "index" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rf.lighthouse.notices.AcknowledgementsActivity;

import java.util.List;

/** Opens the tapped component's licence; the header rows open nothing. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ListView listView;
    public final List<NoticeEntry> notices;
    public final Activity activity;

    public ItemClickListener(ListView listView, List<NoticeEntry> notices, Activity activity) {
        this.listView = listView;
        this.notices = notices;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the positions: with one header, position 3 is notices index 2.
        int index = position - listView.getHeaderViewsCount();
        // Footer rows or any position past the list give an index out of range and open nothing.
        if (index >= 0 && index < notices.size()) {
            activity.startActivity(new Intent(activity, AcknowledgementsActivity.class).putExtra("index", index));
        }
    }
}
