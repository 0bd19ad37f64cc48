package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/** The SAF probe's watch observer: logs each change with the time since the watch was armed. */
public final class ContentObs extends ContentObserver {
    public final String label;
    public final long t0;

    public ContentObs(Handler handler, String label, long t0) {
        super(handler);
        this.label = label;
        this.t0 = t0;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        SafProbe.TYPE_TWO.log("watch: " + label + " change " + uri + " +" + (System.currentTimeMillis() - t0));
    }
}
