package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/** Keeps a screen drawn edge to edge clear of the system bars and cutouts; the insets pass on unchanged. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
