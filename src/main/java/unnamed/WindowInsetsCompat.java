/*
 * Wraps window insets behind an implementation object, a WindowInsetsBase from the no-arg
 * constructor or a WindowInsetsPlatformImpl from the platform constructor. Equality and hashing
 * delegate to that object, and toWindowInsetsCompat adds root-view information when a view is
 * attached.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final WindowInsetsBase impl;

    public WindowInsetsCompat() {
        this.impl = new WindowInsetsBase(this);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets windowInsets, View view) {
        // Null platform insets throw NullPointerException here, before any wrapping.
        WindowInsetsCompat insetsCompat = new WindowInsetsCompat((WindowInsets) Objects.requireNonNull(windowInsets));
        if (view != null) {
            int i = ViewHelper.initFlag;
            // Root insets and root view bounds are copied only for an attached view; otherwise the
            // wrapper holds just the platform insets.
            if (ViewAttachHelper.isAttached(view)) {
                WindowInsetsCompat rootInsets = RootInsetsHelper.getRootInsets(view);
                WindowInsetsBase base = insetsCompat.impl;
                base.setRootInsets(rootInsets);
                base.copyRootViewBounds(view.getRootView());
            }
        }
        return insetsCompat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WindowInsetsCompat) {
            // Two wrappers are equal when their implementation objects are equal under
            // ObjectsHelper.equal.
            return ObjectsHelper.equal(this.impl, ((WindowInsetsCompat) obj).impl);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        WindowInsetsBase base = this.impl;
        // A null implementation hashes to 0.
        if (base == null) {
            return 0;
        }
        return base.hashCode();
    }

    static {
        int i = WindowInsetsPlatformImpl.initFlag;
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        this.impl = new WindowInsetsPlatformImpl(this, windowInsets);
    }
}
