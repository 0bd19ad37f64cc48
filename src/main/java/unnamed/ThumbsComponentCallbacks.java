package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.rf.lighthouse.thumbs.ThumbsBridge;

/** Passes memory trims to the thumbnail pipeline. */
public final class ThumbsComponentCallbacks implements ComponentCallbacks2 {
    @Override
    public final void onTrimMemory(int level) {
        ThumbsBridge.nativeTrimMemory(level);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onLowMemory() {
    }
}
