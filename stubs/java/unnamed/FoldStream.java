/*
 * Stand-in for androidx.window's window-layout stream (WindowInfoTracker), served by no registry:
 * one device-wide value, the fold of the display. This host has no fold, so it stays null unless
 * something sets it.
 */
package unnamed;

import android.app.Activity;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FoldStream {
    public static final MutableStateFlow<FoldState> device = StateFlowKt.MutableStateFlow(null);

    private FoldStream() {
    }

    /** The fold states of the activity's window, the current one first. */
    public static Flow<FoldState> of(Activity activity) {
        return device;
    }
}
