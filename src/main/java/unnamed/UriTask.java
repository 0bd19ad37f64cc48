package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rf.lighthouse.links.OpenIntent;

/**
 * Work on a uri. Mode 2 hands an opened or shared uri to the core; mode 3 runs one SAF probe
 * scenario on the tree, a throw logged as FAILED.
 */
public final class UriTask implements Runnable {
    public final byte mode;
    public final String scenario;
    public final Context context;
    public final Uri uri;
    public final Intent intent;

    public UriTask(String scenario, Context context, Uri uri, byte mode) {
        this.mode = mode;
        this.scenario = scenario;
        this.context = context;
        this.uri = uri;
        this.intent = null;
    }

    public UriTask(Context context, Uri uri, Intent intent, byte mode) {
        this.mode = mode;
        this.scenario = null;
        this.context = context;
        this.uri = uri;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                OpenIntent.openDocument(context, uri, intent);
                break;
            case 3:
                SafProbe.TYPE_TWO.runProbe(scenario, () -> SafProbe.TYPE_TWO.runScenario(context, uri, scenario));
                break;
            default:
                break;
        }
    }
}
