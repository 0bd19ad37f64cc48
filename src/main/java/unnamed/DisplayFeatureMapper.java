package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class DisplayFeatureMapper implements Function1Like {
	@Override
	public final Object apply(Object obj) {
        // Any other argument type throws ClassCastException.
        return SidecarCompat.translateFeature((SidecarDisplayFeature)obj);
	}
}
