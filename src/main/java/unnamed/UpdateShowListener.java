package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Finishes an update dialog once shown: the permission dialog's Open settings gets a view
 * listener, which keeps the dialog open; the plain Available dialog takes 90 % of the width.
 */
public final class UpdateShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog alert;
    public final Activity activity;
    public final Dialog dialog;

    public UpdateShowListener(AlertDialog alert, Activity activity) {
        this.alert = alert;
        this.activity = activity;
        this.dialog = alert;
    }

    public UpdateShowListener(Activity activity, Dialog dialog) {
        this.alert = null;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface shown) {
        if (alert != null) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(activity, (byte) 0));
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
