/*
 * Checks that a uri given to OpenIntent reaches the native core as a single nativeOpen record
 * carrying a volume-relative key, a directory flag and the uri string. Before each test, two fake
 * storage volumes are registered: a primary emulated one and a removable card. A fake media
 * provider answers every query with one fixed row. The open helper queues a UriTask on
 * OpenIntent.executor and then blocks on an empty task submitted to the same executor. That wait
 * covers the UriTask only while the executor runs its tasks in submission order.
 */
package com.rf.lighthouse.links;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.UriTask;

@RunWith(RobolectricTestRunner.class)
public class OpenIntentTest {
    /**
     * The external storage documents authority, used below to build both a plain document uri and
     * a tree uri.
     */
    private static final String DOCS = "com.android.externalstorage.documents";

    /** The media provider's row for any uri: a photo in the primary volume's camera folder. */
    public static class FakeMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from whatever projection the caller passes, and the
            // single row fills them by position with volume name, relative path and display name.
            // A projection of any other width makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"external_primary", "DCIM/Camera/", "a.jpg"});
            return cursor;
        }

        /**
         * Only query matters to the tests, so the remaining provider methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final CoreLog core = new CoreLog();

    @Before
    public void volumes() {
        StorageManager storage = app.getSystemService(StorageManager.class);
        // The primary volume's keys start with "primary:" (e.g. "primary:DCIM/a.jpg").
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                new File("/storage/emulated/0"), "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).build());
        // The card's filesystem uuid matches its directory name, and its keys start with that
        // uuid, e.g. "1234-ABCD:b/c.mp4".
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:8,1",
                new File("/storage/1234-ABCD"), "Card", Process.myUserHandle(), "mounted")
                .setFsUuid("1234-ABCD").setIsPrimary(false).setIsRemovable(true).build());
    }

    private String open(Uri uri, Intent intent) throws Exception {
        OpenIntent.executor.execute(new UriTask(app, uri, intent, (byte) 2));
        // get returns only after the empty task has run, which is what makes the record from the
        // UriTask visible to take.
        OpenIntent.executor.submit(() -> { }).get();
        List<String> calls = core.take();
        // Exactly one record per open is required, so a missing or repeated native call fails
        // here.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private String view(String uri) throws Exception {
        return open(Uri.parse(uri), new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void everyOpenedUriReachesTheCoreWithItsVolumeKey() throws Exception {
        assertEquals("OpenIntent.nativeOpen(\"primary:DCIM/a.jpg\", false, \"file:///storage/emulated/0/DCIM/a.jpg\")",
                view("file:///storage/emulated/0/DCIM/a.jpg"));
        assertEquals("OpenIntent.nativeOpen(\"1234-ABCD:b/c.mp4\", false, \"file:///storage/1234-ABCD/b/c.mp4\")",
                view("file:///storage/1234-ABCD/b/c.mp4"));
        // "/storage/emulated/01/x" begins with the text "/storage/emulated/0" but lies outside
        // that directory, so the key is empty. Volumes are therefore matched by whole path
        // segments, not by string prefix.
        assertEquals("OpenIntent.nativeOpen(\"\", false, \"file:///storage/emulated/01/x\")",
                view("file:///storage/emulated/01/x"));

        // A document uri whose intent carries the directory MIME type gives the flag true, and its
        // document id becomes the key.
        Uri document = DocumentsContract.buildDocumentUri(DOCS, "primary:Download/a.pdf");
        assertEquals("OpenIntent.nativeOpen(\"primary:Download/a.pdf\", true, \"" + document + "\")",
                open(document, new Intent(Intent.ACTION_VIEW).setDataAndType(document,
                        DocumentsContract.Document.MIME_TYPE_DIR)));
        // A tree uri gives the flag true even though its intent has no type.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS, "1234-ABCD:Pictures");
        assertEquals("OpenIntent.nativeOpen(\"1234-ABCD:Pictures\", true, \"" + tree + "\")",
                open(tree, new Intent(Intent.ACTION_VIEW, tree)));

        // Registering FakeMedia as "media" makes the content uri resolve through the fixed row:
        // external_primary + "DCIM/Camera/" + "a.jpg" gives "primary:DCIM/Camera/a.jpg".
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        assertEquals("OpenIntent.nativeOpen(\"primary:DCIM/Camera/a.jpg\", false, "
                        + "\"content://media/external/images/media/12\")",
                view("content://media/external/images/media/12"));
        // An unknown authority still yields one call with the uri, only with an empty key.
        assertEquals("OpenIntent.nativeOpen(\"\", false, \"content://other.app/files/a.jpg\")",
                view("content://other.app/files/a.jpg"));
    }
}
