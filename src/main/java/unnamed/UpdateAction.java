package unnamed;

import android.app.Activity;

import kotlin.Unit;

/** A button of the Available dialog: 0 installs (downloads first), 1 skips the version. */
public final class UpdateAction implements Initializer {
    public final Activity activity;
    public final byte mode;

    public UpdateAction(Activity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object initialize() {
        switch (this.mode) {
            case 0:
                UpdateChecker.download(activity);
                break;
            case 1:
                UpdateChecker.skip(activity);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
