/*
 * Reloads the cache volume list through CacheVolumes whenever the storage system reports that a
 * volume's state changed.
 */
package unnamed;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.rf.lighthouse.sys.CacheVolumes;

/** A volume's state changed: the cache volumes are listed again. */
public final class VolumeChangeCallback extends StorageManager.StorageVolumeCallback {
    private final Context app;

    public VolumeChangeCallback(Context app) {
        this.app = app;
    }

    @Override
    public final void onStateChanged(StorageVolume volume) {
        // The changed volume is ignored, and each change reloads the whole list with the context
        // given at construction.
        CacheVolumes.loadVolumes(app);
    }
}
