package unnamed;

import android.view.View;
import android.widget.OverScroller;

import com.rf.lighthouse.InputBridge;

/**
 * Carries on a touchpad swipe after the fingers lift: a platform fling whose steps go to the core
 * as precise scrolls at the swipe's anchor, one per animation frame, until the fling is at rest.
 */
public final class FlingScroller implements Runnable {
    private final View view;
    private final OverScroller scroller;
    private float anchorX;
    private float anchorY;
    private int lastX;
    private int lastY;

    public FlingScroller(View view) {
        this.view = view;
        this.scroller = new OverScroller(view.getContext());
    }

    /** Velocities in px/s, the anchor in dp. */
    public final void fling(float velocityX, float velocityY, float anchorX, float anchorY) {
        stop(true);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        lastX = 0;
        lastY = 0;
        scroller.fling(0, 0, (int) velocityX, (int) velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        view.postOnAnimation(this);
    }

    /** Ends a running fling at once; every caller passes true. */
    public final void stop(boolean immediately) {
        scroller.forceFinished(true);
        view.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        if (x != lastX || y != lastY) {
            InputBridge.nativeScroll((x - lastX) / density, (y - lastY) / density, anchorX, anchorY, 0, 0, true);
        }
        lastX = x;
        lastY = y;
        if (!scroller.isFinished()) {
            view.postOnAnimation(this);
        }
    }
}
