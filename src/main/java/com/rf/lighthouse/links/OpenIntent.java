package com.rf.lighthouse.links;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import unnamed.FlagUtils;
import unnamed.HashArrayUtils;
import unnamed.DropThreadFactory;
import unnamed.ReflectUtils;
import unnamed.ValuePair;

/**
 * Hands open intents over the JNI doorway to the engine. Android's part
 * is the leaf work only: MediaStore reverse lookup and the mapping of
 * storage volume roots to volume keys.
 */
public abstract class OpenIntent {
    /**
     * Tasks run one at a time, in the order they are submitted.
     */
    public static final java.util.concurrent.ExecutorService executor =
            java.util.concurrent.Executors.newSingleThreadExecutor(
                    new DropThreadFactory((byte) 1));

    /** Reduces an opened URI to a volume key and whether it names a
     *  directory, then hands both with the URI to the engine. Any failure
     *  while resolving is logged and answered with an empty key. */
    static public void openDocument(@NonNull Context context, @NonNull Uri uri, @NonNull Intent intent) {
        String type = intent.getType();
        ValuePair dispatched;
        try {
            boolean isDirectory = HashArrayUtils.areEqual(type, DocumentsContract.Document.MIME_TYPE_DIR);
            // A bare tree URI from the external storage picker has no document part, so the tree
            // id itself is the key and is always a directory.
            if (HashArrayUtils.areEqual(uri.getAuthority(), "com.android.externalstorage.documents")
                    && DocumentsContract.isTreeUri(uri) && !DocumentsContract.isDocumentUri(context, uri)) {
                dispatched = new ValuePair(DocumentsContract.getTreeDocumentId(uri), Boolean.TRUE);
            } else if (HashArrayUtils.areEqual(uri.getAuthority(), "com.android.externalstorage.documents")) {
                // The id already is a volume key, such as "primary:Download/a.txt". The intent's
                // MIME type, or else the provider's own row, decides whether it is a directory.
                dispatched = new ValuePair(DocumentsContract.getDocumentId(uri), isDirectory || isDirectoryUri(context, uri));
            } else if (HashArrayUtils.areEqual(uri.getAuthority(), "com.android.providers.media.documents")) {
                // getMediaUri may give null, which yields an empty key.
                dispatched = new ValuePair(OpenIntent.getMediaStorePath(context, MediaStore.getMediaUri(context, uri)), Boolean.FALSE);
            } else if (HashArrayUtils.areEqual(uri.getAuthority(), "media")) {
                dispatched = new ValuePair(OpenIntent.getMediaStorePath(context, uri), Boolean.FALSE);
            } else if (HashArrayUtils.areEqual(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
                dispatched = new ValuePair(OpenIntent.getVolumeKeyForPath(context, uri.getPath() == null ? "" : uri.getPath()), isDirectory);
            } else if (DocumentsContract.isDocumentUri(context, uri)
                    && DocumentsContract.getDocumentId(uri).startsWith("raw:")) {
                // After "raw:" comes an absolute file path, which is mapped through the mounted
                // volumes.
                dispatched = new ValuePair(OpenIntent.getVolumeKeyForPath(context, FlagUtils.removePrefix(DocumentsContract.getDocumentId(uri), "raw:")), Boolean.FALSE);
            } else if (DocumentsContract.isDocumentUri(context, uri)
                    && DocumentsContract.getDocumentId(uri).startsWith("msf:")) {
                // An `msf:` id is the row number in the external MediaStore files table.
                dispatched = new ValuePair(OpenIntent.getMediaStorePath(context,
                        ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                                java.lang.Long.parseLong(FlagUtils.removePrefix(DocumentsContract.getDocumentId(uri), "msf:")))), Boolean.FALSE);
            } else {
                dispatched = new ValuePair("", Boolean.FALSE);
            }
        } catch (Exception error) {
            Log.w("lighthouse", "[open] " + uri + ": " + error.getMessage());
            dispatched = new ValuePair("", Boolean.FALSE);
        }
        String path = (String) dispatched.first;
        boolean isDirectory = (Boolean) dispatched.second;
        String action = intent.getAction();
        // The action is used only in the log line.
        String actionName = action != null ? unnamed.FlagUtils.substringAfterLast(action, '.', action) : null;
        Log.i("lighthouse", "[open] " + actionName + " " + uri + " → "
                + (path.isEmpty() ? "(not a document of this device's storage)" : path));
        // The engine is called for every intent, even one whose key is empty, and always gets the
        // full URI string.
        nativeOpen(path, isDirectory, uri.toString());
    }

    private static native void nativeOpen(@NonNull String path, boolean dir, @NonNull String name);

    /** The MediaStore row for a content URI as a volume key: "primary"
     *  or the upper-cased volume name, ':', then relative path and
     *  display name; "" when the row is missing or has no name. */
    @NonNull
    static public String getMediaStorePath(@NonNull Context context, @Nullable Uri uri)
            throws IOException {
        if (uri == null) return "";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{
                MediaStore.MediaColumns.VOLUME_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                String volume = cursor.getString(0);
                if (volume == null) volume = "";
                String relative = cursor.getString(1);
                if (relative == null) relative = "";
                String name = cursor.getString(2);
                if (name == null) name = "";
                // For example, volume "external_primary", relative "DCIM/Camera/" and name "a.jpg"
                // give "primary:DCIM/Camera/a.jpg".
                return name.isEmpty()
                        ? ""
                        : (volume.equals("external_primary") || volume.equals("external")
                        ? "primary"
                        : volume.toUpperCase(java.util.Locale.ROOT)) + ":" + relative + name;
            }
            return "";
        }
    }

    /** The volume key for a file path: "primary" for the primary volume,
     *  else the volume's UUID, then ':' and the path below the volume's
     *  root. Only mounted volumes count; "" when none holds the path. */
    @NonNull
    public static String getVolumeKeyForPath(@NonNull Context context, @NonNull String raw) {
        StorageManager storage = context.getSystemService(StorageManager.class);
        if (storage != null) for (android.os.storage.StorageVolume volume : storage.getStorageVolumes()) {
            if (!(HashArrayUtils.areEqual(volume.getState(), Environment.MEDIA_MOUNTED)
                    || HashArrayUtils.areEqual(volume.getState(), Environment.MEDIA_MOUNTED_READ_ONLY)))
                continue;
            File directory = volume.getDirectory();
            if (directory == null) continue;
            String root = directory.getAbsolutePath();
            // Requiring root + "/" keeps "/storage/emulated/01" from matching the root
            // "/storage/emulated/0".
            if (root == null || !(raw.equals(root) || raw.startsWith(root + "/"))) continue;
            String name = volume.isPrimary() ? "primary" : volume.getUuid();
            // A secondary volume that reports no UUID cannot be keyed, so it is skipped.
            if (name == null) continue;
            // For example, "/storage/emulated/0/Download/a.pdf" gives "primary:Download/a.pdf",
            // and the root itself gives "primary:".
            return ReflectUtils.concat(name, ":", FlagUtils.removePrefix(FlagUtils.removePrefix(raw, root), "/"));
        }
        return "";
    }

    /** Whether the document is a directory, by its own MIME type row;
     *  any provider failure answers false. */
    public static boolean isDirectoryUri(@NonNull Context context, @Nullable Uri uri) {
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && HashArrayUtils.areEqual(cursor.getString(0), DocumentsContract.Document.MIME_TYPE_DIR);
        } catch (Throwable error) {
            return false;
        }
    }
}
