/*
 * Checks that media mount and unmount broadcasts make VolumeMonitor report the mounted volumes,
 * using CoreLog to record the native calls. The StorageManager shadow holds a fixed volume list,
 * and a MediaMountReceiver registered for file-scheme media intents handles each broadcast. Each
 * broadcast is expected to log one nativeVolumeDirs call with keys and paths in matching order,
 * followed by nativeVolumes with the keys alone.
 */
package com.rf.lighthouse.volumes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.rf.lighthouse.CoreLog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.MediaMountReceiver;

@RunWith(RobolectricTestRunner.class)
public class VolumeMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CoreLog core = new CoreLog();

    /**
     * The path doubles as the id and the description; a volume is primary only when it has no UUID
     * and its path ends in /0.
     */
    private static StorageVolume volume(String path, String uuid, String state) {
        return new StorageVolumeBuilder(path, new File(path), path, Process.myUserHandle(), state)
                .setIsPrimary(uuid == null && path.endsWith("/0")).setFsUuid(uuid).build();
    }

    @Test
    public void mediaBroadcastsSendTheMountedVolumesWithAKey() {
        StorageManager storage = app.getSystemService(StorageManager.class);
        ShadowStorageManager volumes = shadowOf(storage);
        volumes.addStorageVolume(volume("/storage/emulated/0", null, "mounted"));
        volumes.addStorageVolume(volume("/storage/1234-ABCD", "1234-ABCD", "mounted"));
        // A mounted volume that has no UUID and is not primary gets no key and is left out, as is
        // the unmounted card; the primary volume is keyed as primary.
        volumes.addStorageVolume(volume("/storage/nouuid", null, "mounted"));
        volumes.addStorageVolume(volume("/storage/5678-EF01", "5678-EF01", "unmounted"));
        // VolumeMonitor reads the storage manager from this static field, so it must point at the
        // shadowed instance.
        VolumeMonitor.storageManager = storage;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // The broadcasts carry file: data URIs, and an IntentFilter with data does not match them
        // unless the scheme is added.
        filter.addDataScheme("file");
        app.registerReceiver(new MediaMountReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/1234-ABCD")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                "VolumeMonitor.nativeVolumeDirs([\"primary\", \"1234-ABCD\"], "
                        + "[\"/storage/emulated/0\", \"/storage/1234-ABCD\"])",
                "VolumeMonitor.nativeVolumes([\"primary\", \"1234-ABCD\"])"), core.take());

        // The list is rebuilt with the card unmounted, so the next report names only the primary
        // volume.
        volumes.resetStorageVolumeList();
        volumes.addStorageVolume(volume("/storage/emulated/0", null, "mounted"));
        volumes.addStorageVolume(volume("/storage/1234-ABCD", "1234-ABCD", "unmounted"));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/1234-ABCD")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                "VolumeMonitor.nativeVolumeDirs([\"primary\"], [\"/storage/emulated/0\"])",
                "VolumeMonitor.nativeVolumes([\"primary\"])"), core.take());
    }
}
