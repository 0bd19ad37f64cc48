/*
 * Function adapter that casts each input to SidecarDisplayFeature and converts it with
 * SidecarCompat.translateFeature.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import java.util.function.Function;

public final class DisplayFeatureMapper implements Function<Object, Object> {
	@Override
	public final Object apply(Object obj) {
        return SidecarCompat.translateFeature((SidecarDisplayFeature)obj);
	}
}
