package unnamed;

import android.view.View;

import com.rf.lighthouse.LayoutBridge;

/** Sends a new layout snapshot to the core at each layout change of the surface view. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LayoutBridge.updateLayout();
    }
}
