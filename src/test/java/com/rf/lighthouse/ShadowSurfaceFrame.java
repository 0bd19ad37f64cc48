/*
 * Makes a Robolectric SurfaceView report a real surface frame: getHolder and getFakeSurfaceHolder
 * return one shared holder, so a size a test sends through emitSurfaceChanged is what
 * getSurfaceFrame then returns.
 */
package com.rf.lighthouse;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder answers a null frame: this one answers an empty Rect until
 * emitSurfaceChanged gives the surface a size.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceFrame extends ShadowSurfaceView {
    private final FrameHolder holder = new FrameHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    public static class FrameHolder extends FakeSurfaceHolder {
        private final Rect frame = new Rect();

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            // The frame is stored before the super call so any callback it fires already reads the
            // new size; width 1080 and height 1920 give Rect(0, 0, 1080, 1920).
            frame.set(0, 0, width, height);
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Rect getSurfaceFrame() {
            // A copy is returned, so a caller editing it cannot change the stored frame.
            return new Rect(frame);
        }
    }
}
