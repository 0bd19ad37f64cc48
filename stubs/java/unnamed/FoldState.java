/*
 * Stand-in for androidx.window's folding feature (androidx.window is served by no registry): the
 * hinge's bounds, its posture and whether it separates the window, under the names the app uses.
 */
package unnamed;

import android.graphics.Rect;

public final class FoldState {
    public final Geometry geometry;
    public final FoldPosture posture;
    private final boolean separating;

    public FoldState(Rect bounds, FoldPosture posture, boolean separating) {
        this.geometry = new Geometry(bounds);
        this.posture = posture;
        this.separating = separating;
    }

    public final boolean isSeparating() {
        return separating;
    }

    /** The hinge's bounds in window pixels. */
    public static final class Geometry {
        private final Rect bounds;

        Geometry(Rect bounds) {
            this.bounds = new Rect(bounds);
        }

        public final Rect bounds() {
            return new Rect(bounds);
        }

        public final int width() {
            return bounds.width();
        }

        public final int height() {
            return bounds.height();
        }
    }
}
