/*
 * Draws the drag shadow for grid items as a dark rounded 160 by 48 dp box with the label in white,
 * the finger held at its centre.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/** Placeholder shadow of a grid drag: one rounded box with the first name and the item count. */
public final class GridDragShadow extends View.DragShadowBuilder {
    private final float density;
    private final String label;

    public GridDragShadow(float density, String label, int count) {
        super();
        this.density = density;
        // Example: "a.jpg" with count 3 gives "a.jpg (3)"; a count of 1 or less leaves the label
        // bare.
        this.label = count > 1 ? label + " (" + count + ")" : label;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Dp sizes scale by density, each kept at least 1 px; at density 2.625 the box is 420 by
        // 126 px.
        int width = Math.max(1, Math.round(160 * density));
        int height = Math.max(1, Math.round(48 * density));
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        float radius = 8 * density;
        canvas.drawRoundRect(0, 0, 160 * density, 48 * density, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        // The text starts 12 dp in, its baseline 29 dp down in the 48 dp box; a long label is not
        // clipped and may run past the edge.
        canvas.drawText(label, 12 * density, 29 * density, paint);
    }
}
