package com.rf.lighthouse.sys;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.rf.lighthouse.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.EntryFormatter;
import unnamed.HashArrayUtils;
import unnamed.ValuePair;
import unnamed.VolumeChangeCallback;
import unnamed.ImmutableSets;
import unnamed.CollectionUtils;

/**
 * Lists the mounted secondary volumes that hold an external cache
 * directory and hands them to the native side.
 */
public final class CacheVolumes {
    public static final CacheVolumes INSTANCE = new CacheVolumes();

    public static boolean installed = false;

    private static final native void nativeResolve();

    private static final native void nativeVolumes(final String[] uuids, final String[] names,
        final String[] shares, final boolean[] removable);

    /**
     * Collects the volumes, hands them to the native side and follows
     * later volume changes. Safe on a lib without the native bridge: the
     * cache then stays in internal storage.
     */
    public final synchronized void start(final MainActivity activity) {
        // start runs at most once per process, even when the native bridge is missing.
        if (installed) {
            return;
        }
        // The flag is set before the native calls, so a failed link is not retried on a later
        // start.
        installed = true;
        final Context app = activity.getApplicationContext();
        try {
            loadVolumes(app);
            // loadVolumes ends in nativeVolumes, so the native side has the volume list before
            // nativeResolve runs. A link error from either call also skips the callback
            // registration below.
            nativeResolve();
        } catch (final UnsatisfiedLinkError e) {
            Log.w("lighthouse", "[cache-location] liblighthouse.so has no CacheVolumes bridge: the cache stays in internal storage");
            return;
        }
        // Volumes mounted after startup are picked up without a restart.
        final StorageManager storage = app.getSystemService(StorageManager.class);
        if (storage != null) {
            storage.registerStorageVolumeCallback(app.getMainExecutor(), new VolumeChangeCallback(app));
        }
    }

    /**
     * The four lists are parallel: index i in each describes the same volume, because all four
     * adds happen together under one UUID check. With no qualifying volume, nativeVolumes still
     * runs, with four empty arrays.
     */
    public static void loadVolumes(final Context app) {
        final StorageManager storage = app.getSystemService(StorageManager.class);

        // App-specific external cache dirs on secondary volumes only.
        final List<String> uuids = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final List<String> shares = new ArrayList<>();
        final List<Boolean> removable = new ArrayList<>();

        File[] dirs;
        try {
            dirs = app.getExternalCacheDirs();
        } catch (final Throwable e) {
            // Treated as no volumes at all.
            dirs = new File[0];
        }
        for (final File dir : dirs) {
            // Without a StorageManager no volume can be described, so every directory is skipped.
            if (dir != null && storage != null) {
                try {
                    final StorageVolume volume = storage.getStorageVolume(dir);
                    if (volume == null || volume.isPrimary() || Environment.isExternalStorageEmulated(dir)) {
                        // Emulated: the primary volume under another name.
                    } else if (HashArrayUtils.areEqual(
                        Environment.getExternalStorageState(dir),
                        Environment.MEDIA_MOUNTED)) {
                        // Only a mounted volume that has a UUID.
                        final String uuid = volume.getUuid();
                        if (uuid != null) {
                            uuids.add(uuid);
                            final String description = volume.getDescription(app);
                            // Keeps names free of null and the same length as the other lists.
                            names.add(description != null ? description : "");
                            shares.add(dir.getAbsolutePath());
                            removable.add(Environment.isExternalStorageRemovable(dir));
                        }
                    }
                } catch (final Throwable e) {
                    // A volume that cannot be described is skipped alone.
                    Log.w("lighthouse", "[cache-location] skipped " + dir + ": " + e);
                }
            }
        }

        // Each UUID paired with its share, for the log line.
        final Iterator<String> uuidIterator = uuids.iterator();
        final Iterator<String> shareIterator = shares.iterator();
        // Both lists grow together, so the minimum is simply their common size.
        final List<ValuePair> pairs = new ArrayList<>(
            Math.min(CollectionUtils.sizeOrDefault(uuids), CollectionUtils.sizeOrDefault(shares)));
        while (uuidIterator.hasNext() && shareIterator.hasNext()) {
            pairs.add(new ValuePair(uuidIterator.next(), shareIterator.next()));
        }
        Log.i("lighthouse", "[cache-location] " + uuids.size() + " card(s): " + ImmutableSets.joinToString(pairs, null, new EntryFormatter((byte) 3), 31));

        // Unboxed into a primitive array for nativeVolumes, in the same order as the other arrays.
        final boolean[] removableFlags = new boolean[removable.size()];
        for (int i = 0; i < removableFlags.length; i++) {
            removableFlags[i] = removable.get(i);
        }
        nativeVolumes(
            uuids.toArray(new String[0]),
            names.toArray(new String[0]),
            shares.toArray(new String[0]),
            removableFlags);
    }
}
