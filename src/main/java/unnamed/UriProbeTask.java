package unnamed;

import android.content.Context;
import android.net.Uri;

/** Mode 0 runs the SAF probe's "run" scenario on a tree. */
public final class UriProbeTask implements Runnable {
    public final byte mode;
    public final Context context;
    public final Uri uri;

    public UriProbeTask(Context context, Uri uri, byte mode) {
        this.mode = mode;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SafProbe.TYPE_TWO.runScenario(context, uri, "run");
                break;
            default:
                break;
        }
    }
}
