package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * An update dialog closed other than by UpdateDialogs: forgets it, and ends the state it showed
 * unless that state is one a new check shows again.
 */
public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;
    public final UpdateState shown;

    public UpdateDismissListener(Dialog dialog, UpdateState shown) {
        this.dialog = dialog;
        this.shown = shown;
    }

    @Override
    public final void onDismiss(DialogInterface closed) {
        if (UpdateDialogs.dialog == dialog) {
            UpdateDialogs.dialog = null;
            UpdateDialogs.state = null;
            UpdateDialogs.progressBar = null;
        }
        UpdateState current = UpdateChecker.state;
        if (current == shown && !(current instanceof UpdateAvailable) && !(current instanceof UpdateDownloading)
                && !(current instanceof UpdateReady) && current != UpdateBasicState.checking) {
            UpdateChecker.set(UpdateBasicState.idle);
        }
    }
}
