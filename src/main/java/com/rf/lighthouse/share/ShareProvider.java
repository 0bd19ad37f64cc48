/*
 * Serves the files that ShareBridge.send hands out as content URIs. Each request path is resolved
 * under cache/share, and only regular files inside that folder are opened read-only or described.
 * query returns one row with the file's name and size, getType maps the file extension to a MIME
 * type, and insert, update and delete throw. onCreate also registers ShareBridge's activity
 * lifecycle callbacks on the application.
 */
package com.rf.lighthouse.share;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FlagUtils;
import unnamed.HashArrayUtils;
import unnamed.ProviderErrors;

/**
 * Serves the files in cache/share to other apps, read-only. Only files that resolve inside
 * that folder are opened.
 */
public final class ShareProvider extends ContentProvider {

    /**
     * Returns null after logging when the path is outside the folder or not a regular file, and
     * rethrows an IOException from canonicalization unchecked.
     */
    private File fileOf(Uri uri) {
        try {
            Context context = getContext();
            if (context == null) throw new FileNotFoundException("no context");
            File root = new File(context.getCacheDir(), "share").getCanonicalFile();
            String path = uri.getPath();
            if (path == null) path = "";
            // Drop the leading slashes so the path resolves under the share folder.
            int start = 0;
            while (start < path.length() && path.charAt(start) == '/') start++;
            // For example, a URI path "/a/b.jpg" becomes "a/b.jpg" and resolves to
            // cache/share/a/b.jpg, while "/../x" canonicalizes to cache/x and is rejected below.
            File file = new File(root, path.substring(start)).getCanonicalFile();
            // The appended separator rejects the share folder itself and siblings like
            // cache/shareX.
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                // Only regular files inside the share folder are served.
                ProviderErrors.logUnshared(uri, "not shared: ");
                return null;
            }
            return file;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        // Registration happens only when the application context really is an Application.
        if (applicationContext instanceof Application) {
            Application app = (Application) applicationContext;
            app.registerActivityLifecycleCallbacks(ShareBridge.INSTANCE.getLifecycle());
        }
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Dereferencing uri and mode throws NullPointerException at once for a null argument.
        uri.getClass();
        mode.getClass();
        // Only the exact mode "r" is accepted; "w", "rw" or "rwt" get a SecurityException.
        if (!mode.equals("r")) throw new SecurityException("the shared photos are read-only");
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sort) {
        uri.getClass();
        File file = fileOf(uri);
        // A null projection defaults to the two columns receivers usually ask for.
        String[] cols = columns != null ? columns : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        List<Object> row = new ArrayList<>(cols.length);
        for (String column : cols) {
            // DISPLAY_NAME is filled with the file name, SIZE with its length in bytes and any
            // other column with null; e.g. {"_size", "title"} gives {1234, null} for a 1234-byte
            // file.
            Object field = HashArrayUtils.areEqual(column, OpenableColumns.DISPLAY_NAME) ? file.getName() : null;
            row.add(HashArrayUtils.areEqual(column, OpenableColumns.SIZE) ? (Object) file.length() : field);
        }
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        uri.getClass();
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public String getType(Uri uri) {
        uri.getClass();
        String last = uri.getLastPathSegment();
        String name = last == null ? "" : last;
        // For example "IMG_1.JPG" yields "jpg", which MimeTypeMap maps to image/jpeg.
        String extension = FlagUtils.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Extensions MimeTypeMap does not know fall back to a generic binary type.
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uri.getClass();
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        uri.getClass();
        throw new UnsupportedOperationException("read-only");
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
