/*
 * Exposes the system window insets of a platform WindowInsets as EdgeInsets, building them once
 * and reusing them on later calls.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class InsetsHolder extends WindowInsetsBase {
    public final WindowInsets insets;
    public EdgeInsets cachedInsets = null;

    public InsetsHolder(InsetsWrapper host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }

    @Override
    public final EdgeInsets getSystemWindowInsets() {
        EdgeInsets insets = this.cachedInsets;
        // The cache is filled on first use without locking, so concurrent first calls may each
        // build an equal EdgeInsets.
        if (insets == null) {
            WindowInsets windowInsets = this.insets;
            insets = EdgeInsets.of(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
            this.cachedInsets = insets;
        }
        return insets;
    }

    @Override
    public boolean isRound() {
        return insets.isRound();
    }

    @Override
    public void setStableInsets(EdgeInsets[] insetsArr) {
    }

    @Override
    public void setRootWindowInsets(InsetsWrapper host) {
    }
}
