/*
 * Picks the storage volumes whose state is mounted or mounted read-only and reports them to native
 * code twice. The first report is a pair of index-aligned arrays of ids and mount-point paths, and
 * the second is the ids alone. The primary volume's id is "primary" and any other volume's id is
 * its uuid; a volume with no uuid is left out of both reports. A missing storageManager or a
 * failed query only logs a warning with the caller's label.
 */
package com.rf.lighthouse.volumes;

import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.EntryFormatter;
import unnamed.HashArrayUtils;
import unnamed.ImmutableSets;
import unnamed.ValuePair;

/**
 * Forwards the set of mounted storage volumes - and where each is mounted -
 * to native code.
 */
public final class VolumeMonitor {
    public static final VolumeMonitor INSTANCE = new VolumeMonitor();

    public static boolean started;
    /**
     * Must be assigned before logVolumes runs; while it is null, every call ends in the warning
     * path.
     */
    public static StorageManager storageManager;

    public static void logVolumes(String s) {
        ArrayList<StorageVolume> mountedVolumes;
        try {
            StorageManager storageManager = VolumeMonitor.storageManager;
            if (storageManager == null) {
                // Whether this helper throws or returns, the next line throws too, and the catch
                // below turns either outcome into a logged warning.
                HashArrayUtils.throwUninitialized("storage");
                throw null;
            }
            Iterable<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            mountedVolumes = new ArrayList<>();
            for (StorageVolume storageVolume : storageVolumes) {
                if (HashArrayUtils.areEqual(storageVolume.getState(), Environment.MEDIA_MOUNTED)
                        || HashArrayUtils.areEqual(storageVolume.getState(), Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    mountedVolumes.add(storageVolume);
                }
            }
        } catch (Throwable t) {
            Log.w("lighthouse", new StringBuilder("[volumes] storageVolumes failed (").append(s).append("): ").append(t).toString());
            return;
        }

        ArrayList<String> uuids = new ArrayList<>();
        for (StorageVolume vol : mountedVolumes) {
            String uuid = vol.isPrimary() ? "primary" : vol.getUuid();
            if (uuid != null) {
                uuids.add(uuid);
            }
        }

        // The mount point of each volume, keyed by its uuid ("primary" for the primary volume).
        ArrayList<ValuePair> dirEntries = new ArrayList<>();
        for (StorageVolume volume : mountedVolumes) {
            String uuid = volume.isPrimary() ? "primary" : volume.getUuid();
            ValuePair entry;
            if (uuid != null) {
                File directory = volume.getDirectory();
                String path = directory != null ? directory.getAbsolutePath() : null;
                if (path == null) {
                    // A volume with no directory is kept with an empty path rather than dropped,
                    // so it still appears in both the id array and the directory array.
                    path = "";
                }
                entry = new ValuePair(uuid, path);
            } else {
                entry = null;
            }
            if (entry != null) {
                dirEntries.add(entry);
            }
        }

        Log.i("lighthouse", new StringBuilder("[volumes] ").append(s).append(" → mounted: ").append(ImmutableSets.joinToString(dirEntries, null, new EntryFormatter((byte) 11), 31)).toString());

        ArrayList<String> tempList = new ArrayList<>(CollectionUtils.sizeOrDefault(dirEntries));
        for (ValuePair pairEntry : dirEntries) {
            tempList.add((String) pairEntry.first);
        }
        // array[i] and entry i of the directory array describe the same volume. For example, a
        // primary volume at P and a card with uuid U at Q give ids [primary, U] and dirs [P, Q].
        String[] array = tempList.toArray(new String[0]);
        tempList = new ArrayList<>(CollectionUtils.sizeOrDefault(dirEntries));
        for (ValuePair pairEntry2 : dirEntries) {
            tempList.add((String) pairEntry2.second);
        }
        nativeVolumeDirs(array, tempList.toArray(new String[0]));

        // This is sent after the directories. It is built from the same filtered volumes with the
        // same null check, so it holds the same ids in the same order.
        nativeVolumes(uuids.toArray(new String[0]));
    }

    private static final native void nativeVolumeDirs(String[] ids, String[] dirs);

    private static final native void nativeVolumes(String[] ids);
}
