package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rf.lighthouse.volumes.VolumeMonitor;

/** Media mount broadcasts: the mounted volumes are sent again, logged under the action. */
public final class MediaMountReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        VolumeMonitor.logVolumes(intent.getAction());
    }
}
