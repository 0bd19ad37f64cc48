package unnamed;

import android.content.DialogInterface;

/** OK or Cancel of an update dialog (0 up to date, 1 too old, 2 permission, 3 ready, 4 error): back to idle. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final byte mode;

    public DialogButtonListener(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateChecker.set(UpdateBasicState.idle);
    }
}
