/*
 * Stand-in for androidx.core's FileProvider, which no registry serves: a read-only provider that
 * serves the files of the folders named in its <meta-data android:name="android.support.FILE_PROVIDER_PATHS">
 * xml (cache-path and files-path), and nothing outside them.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps files under the folders of its paths xml to content uris and back; getUriForFile and fileOf
 * rebuild the name-to-folder map through roots on each call, reads go through openFile and query,
 * and writes are refused.
 */
public class SharedFileProvider extends ContentProvider {
    private static final String PATHS = "android.support.FILE_PROVIDER_PATHS";

    private String authority;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Unlike androidx FileProvider, which throws a SecurityException when the provider is
        // exported or lacks grantUriPermissions, this stub checks neither.
        authority = info.authority.split(";")[0];
    }

    /** content://authority/name/relative path, for a file inside one of the provider's folders. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
                String prefix = root.getValue().getPath() + File.separator;
                if (path.startsWith(prefix)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(prefix.length()), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("no canonical path for " + file, e);
        }
        throw new IllegalArgumentException("not in a shared folder: " + file);
    }

    /** The provider's folders by name, canonical, from its paths xml. */
    private static Map<String, File> roots(Context context, String authority) throws IOException {
        Map<String, File> roots = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("no provider for " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(pm, PATHS)) {
            if (xml == null) {
                throw new IllegalArgumentException("no " + PATHS + " for " + authority);
            }
            for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlResourceParser.START_TAG) {
                    continue;
                }
                // Only cache-path and files-path are read; other tags androidx FileProvider
                // accepts, such as root-path or external-path, are skipped.
                File base = "cache-path".equals(xml.getName()) ? context.getCacheDir()
                        : "files-path".equals(xml.getName()) ? context.getFilesDir() : null;
                if (base != null) {
                    String path = xml.getAttributeValue(null, "path");
                    File root = new File(base, path != null ? path : "");
                    roots.put(xml.getAttributeValue(null, "name"), root.getCanonicalFile());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
        return roots;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        try {
            String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
            File root = roots(getContext(), authority).get(name);
            String path = uri.getPath() != null ? uri.getPath() : "";
            if (root != null) {
                File file = new File(root, path.substring(Math.min(path.length(), name.length() + 2)))
                        .getCanonicalFile();
                if (file.getPath().startsWith(root.getPath() + File.separator) && file.isFile()) {
                    return file;
                }
            }
        } catch (IOException e) {
            // unreadable path: not served
        }
        throw new FileNotFoundException("not shared: " + uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // androidx FileProvider also opens files for writing; this stub accepts only r.
        if (!"r".equals(mode)) {
            throw new SecurityException("read-only: " + mode);
        }
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sort) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        String[] cols = columns != null ? columns : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            row[i] = OpenableColumns.DISPLAY_NAME.equals(cols[i]) ? file.getName()
                    : OpenableColumns.SIZE.equals(cols[i]) ? (Object) file.length() : null;
        }
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String last = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
        String extension = last.substring(last.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // androidx FileProvider deletes the file and returns 1 or 0; this stub throws.
        throw new UnsupportedOperationException("read-only");
    }
}
