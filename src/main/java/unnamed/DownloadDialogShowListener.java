/*
 * Attaches the download-cancelling action to the Cancel button of an update's download dialog once
 * it is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Makes the download dialog's Cancel stop the download. */
public final class DownloadDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog alert;

    public DownloadDialogShowListener(AlertDialog alert) {
        this.alert = alert;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The button exists only after show. Its own click listener replaces the dialog's default
        // handling of Cancel.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> UpdateChecker.cancel());
    }
}
