/*
 * Dialog button listener that starts UpdateChecker's install for its activity, whichever button
 * was pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class InstallClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public InstallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateChecker.install(activity);
    }
}
