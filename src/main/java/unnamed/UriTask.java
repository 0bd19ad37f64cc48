package unnamed;

import android.content.Context;
import android.net.Uri;

/** Work on a document tree. Mode 3 runs one SAF probe scenario on the tree, a throw logged as FAILED. */
public final class UriTask implements Runnable {
    public final byte mode;
    public final String scenario;
    public final Context context;
    public final Uri uri;

    public UriTask(String scenario, Context context, Uri uri, byte mode) {
        this.mode = mode;
        this.scenario = scenario;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3:
                SafProbe.TYPE_TWO.runProbe(scenario, () -> SafProbe.TYPE_TWO.runScenario(context, uri, scenario));
                break;
            default:
                break;
        }
    }
}
