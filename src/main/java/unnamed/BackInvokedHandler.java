package unnamed;

import android.window.OnBackInvokedCallback;

import com.rf.lighthouse.MainActivity;

/** The back-invoked callback (API 33+): the same back handling as onBackPressed. */
public final class BackInvokedHandler implements OnBackInvokedCallback {
    private final MainActivity activity;

    public BackInvokedHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        MainActivity.backInvoked(activity);
    }
}
