package unnamed;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.rf.lighthouse.volumes.VolumeMonitor;

/** A volume's state changed: the mounted volumes are sent again. */
public final class VolumeCallback extends StorageManager.StorageVolumeCallback {
    @Override
    public final void onStateChanged(StorageVolume volume) {
        VolumeMonitor.logVolumes("callback " + volume.getState());
    }
}
