/*
 * Robolectric tests of DragBridge, the drag-and-drop link between the core and the view system,
 * with the core's calls read back through CoreLog. The core's "start" verb drags originals out of
 * the grid, and the resulting clip must hold DragProvider tokens that serve those originals
 * read-only. Drags over the view are reported back as nativeOver, nativeDrop and nativeExit, with
 * y moved up by the 24 px inset. start() installs the bridge and both providers before each test
 * and then empties the log, so each test sees only the calls it caused.
 */
package com.rf.lighthouse.drag;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.DragEvent;
import android.view.View;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.FakeDocuments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import unnamed.Initializer;

@RunWith(RobolectricTestRunner.class)
public class DragBridgeTest {
    /**
     * Authority under which FileProvider serves the originals; dragOut names it as the source of
     * every dragged item.
     */
    private static final String ORIGINALS = "test.originals";
    /**
     * Authority of the platform's external storage documents provider, which
     * foreignDropCopiesSidecarsAndMapsGrantedDocuments registers as a documents provider.
     */
    private static final String STORAGE = "com.android.externalstorage.documents";
    private CoreLog core;
    private Activity activity;
    private View view;

    /** Serves the files of cache/originals by the last segment of the uri, with their size and a fixed date. */
    public static final class FileProvider extends ContentProvider {
        /**
         * Only the file name of the decoded last segment is kept, so "a/b.jpg" and "b.jpg" both
         * map to cache/originals/b.jpg.
         */
        private File fileOf(Uri uri) {
            return new File(getContext().getCacheDir(), "originals/" + new File(uri.getLastPathSegment()).getName());
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            File file = fileOf(uri);
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Object> row = new ArrayList<>();
            // A requested SIZE column gets the file's length, the last-modified column gets 1234,
            // and any other column gets the file name, so a token reporting 1234 shows its date
            // came from here.
            for (String column : columns) {
                row.add(column.equals(OpenableColumns.SIZE) ? (Object) file.length()
                        : column.equals(DocumentsContract.Document.COLUMN_LAST_MODIFIED) ? (Object) 1234L : file.getName());
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any mode opens the file read-only, and a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() throws Exception {
        core = new CoreLog();  // loads the core as MainActivity does before installing the bridges
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view);
        shadowOf(getMainLooper()).idle();
        // As MainActivity.onCreate installs it, with the view's top inset of 24 px.
        DragBridge.INSTANCE.install(view, (Initializer) () -> 24);
        // The manifest's entry: disabled at first, exported with MANAGE_DOCUMENTS as a documents provider must be.
        Robolectric.buildContentProvider(DragProvider.class).create(activity.getPackageManager().getProviderInfo(
                new ComponentName(activity, DragProvider.class), PackageManager.MATCH_DISABLED_COMPONENTS));
        // Registering FileProvider under ORIGINALS lets dragged tokens and dropped sidecars read
        // from cache/originals.
        Robolectric.buildContentProvider(FileProvider.class).create(ORIGINALS);
        // Drops the calls made during setup, such as nativeInstall, from the log.
        core.take();
    }

    /**
     * Writes the text as UTF-8 to cache/originals/name, creating the directory, where FileProvider
     * finds it by name.
     */
    private File original(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), "originals/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Drags the named originals out of the grid as the core asks, and answers the clip handed to the system. */
    private ClipData dragOut(String... names) {
        return dragOut(Collections.emptyList(), names);
    }

    private ClipData dragOut(List<String> stray, String... names) {
        // Each original adds five fields after "start": the ORIGINALS authority, "tree", the name
        // twice, and a "/photos/" path, which is what the core later receives for grid drags.
        List<String> args = new ArrayList<>(Collections.singletonList("start"));
        for (String name : names) args.addAll(Arrays.asList(ORIGINALS, "tree", name, name, "/photos/" + name));
        // Stray fields follow the last full group; three of them still yield only two items in
        // dragOutHandsTokensThatAnswerForTheOriginals.
        args.addAll(stray);
        // Clearing the last clip first means a drag that never reached the window manager reads as
        // null, not as an earlier clip.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        // An empty string is the verb's success answer; anything else is an error message such as
        // "nothing to drag".
        assertEquals("", DragBridge.INSTANCE.apply(args.toArray(new String[0])));
        // Idling runs any drag start posted to the main looper before the clip is read.
        shadowOf(getMainLooper()).idle();
        return ShadowWindowManagerGlobal.getLastDragClipData();
    }

    private boolean dispatch(int action, float x, float y, Object local, ClipDescription description, ClipData clip) {
        // DragEvent has no public constructor, so Robolectric's builder makes the event, and the
        // view's normal dispatch delivers it.
        DragEvent event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(local)
                .setClipDescription(description).setClipData(clip).build();
        return view.dispatchDragEvent(event);
    }

    @Test
    public void installClearsDroppedFilesAndHandsTheBridgeOnce() throws Exception {
        // A leftover file two levels under cache/drop, as an earlier session's drop would leave.
        File stale = new File(activity.getCacheDir(), "drop/1/x.xmp");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        DragBridge.INSTANCE.install(view, (Initializer) () -> 24);
        // Clearing may finish after install returns, so the test polls up to 200 times at 25 ms,
        // about five seconds.
        for (int i = 0; i < 200 && stale.getParentFile().getParentFile().exists(); i++) Thread.sleep(25);
        assertFalse(new File(activity.getCacheDir(), "drop").exists());
        // install ran in start() and again above, yet the bridge must reach the core once, so
        // exactly one nativeInstall line is expected.
        assertEquals(Collections.singletonList("DragBridge.nativeInstall(com.rf.lighthouse.drag.DragBridge)"),
                CoreLog.all().stream()
                        .filter(line -> line.startsWith("DragBridge.nativeInstall(")).collect(Collectors.toList()));
    }

    @Test
    public void dragOutHandsTokensThatAnswerForTheOriginals() throws Exception {
        // Only a.jpg is written; b.PNG has no file yet still gets a token and a type.
        original("a.jpg", "jpeg bytes");
        ClipData clip = dragOut(Arrays.asList("stray", "fields", "only"), "a.jpg", "b.PNG");
        // The label is the first name, and each type follows the extension whatever its case, so
        // b.PNG gives image/png.
        assertEquals("a.jpg", clip.getDescription().getLabel());
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, clip.getDescription().filterMimeTypes("*/*"));
        assertEquals(2, clip.getItemCount());
        Uri first = clip.getItemAt(0).getUri();
        // A token is 24 lowercase hex digits under DragProvider's authority.
        assertTrue(first.toString(), first.toString().matches("content://com\\.rf\\.lighthouse\\.direct\\.drag/document/[0-9a-f]{24}"));
        // Handing out tokens enables DragProvider, which starts disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, DragProvider.class)));

        // The token answers for the original: its name, type, size, date and bytes.
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/png", resolver.getType(clip.getItemAt(1).getUri()));
        try (Cursor row = resolver.query(first, null, (Bundle) null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("a.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)));
            // Size 10 is the byte length of "jpeg bytes", and 1234 is FileProvider's fixed date,
            // so the token's row carries the original's values.
            assertEquals(10, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals(1234, row.getLong(row.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)));
        }
        try (InputStream in = resolver.openInputStream(first)) {
            assertEquals("jpeg bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The single field "a" is short of a five-field group, so no original is named and the
        // verb answers with an error.
        assertEquals("nothing to drag", DragBridge.INSTANCE.apply(new String[]{"start", "a"}));

        // Refused: writes, and a token 64 newer drags have pushed out.
        String[] failures = new String[2];
        try {
            resolver.openFileDescriptor(first, "w");
        } catch (Exception e) {
            failures[0] = e.getMessage();
        }
        // One drag of 64 originals is enough to push the first token out, and the names need no
        // files for tokens to be made.
        String[] many = new String[64];
        for (int i = 0; i < many.length; i++) many[i] = i + ".jpg";
        dragOut(many);
        assertNull(resolver.query(first, null, (Bundle) null, null));
        try {
            resolver.openFileDescriptor(first, "r");
        } catch (Exception e) {
            failures[1] = e.getMessage();
        }
        // The write on a live token and the read on a pushed-out token both throw; the second
        // message names the token's last segment.
        assertArrayEquals(new String[]{"the dragged originals are read-only", "not dragged: " + first.getLastPathSegment()},
                failures);
    }

    @Test
    public void gridDragHoversAndDropsItsLocalPaths() {
        // dragOut sets the "/photos/" paths that hover and drop report, and dispatch then passes
        // DragBridge.MARKER as local state, as the bridge's own drags carry.
        dragOut("a.jpg", "b.png");
        core.take();
        // Returning true at the start of its own drag keeps later events coming to the view.
        assertTrue(dispatch(DragEvent.ACTION_DRAG_STARTED, 0, 0, DragBridge.MARKER, null, null));
        dispatch(DragEvent.ACTION_DRAG_LOCATION, 40, 100, DragBridge.MARKER, null, null);
        assertTrue(dispatch(DragEvent.ACTION_DROP, 40, 100, DragBridge.MARKER, null, null));
        dispatch(DragEvent.ACTION_DRAG_ENDED, 0, 0, DragBridge.MARKER, null, null);
        // After ACTION_DRAG_ENDED the bridge no longer holds the paths, so the drop still reaches
        // the core with an empty list but is refused.
        assertFalse(dispatch(DragEvent.ACTION_DROP, 40, 100, DragBridge.MARKER, null, null));
        // y 100 minus the 24 px inset gives 76, and true marks the drag as local.
        assertEquals(Arrays.asList(
                "DragBridge.nativeOver(40, 76, [\"/photos/a.jpg\", \"/photos/b.png\"], true)",
                "DragBridge.nativeDrop(40, 76, [\"/photos/a.jpg\", \"/photos/b.png\"], true)",
                "DragBridge.nativeExit()",
                "DragBridge.nativeDrop(40, 76, [], true)"), core.take());
    }

    @Test
    public void foreignDragsOfferPlaceholdersAndTextIsRefused() {
        ClipDescription text = new ClipDescription("t", new String[]{"text/plain", "text/html"});
        // With only text types on offer, returning false at start declines the whole drag.
        assertFalse(dispatch(DragEvent.ACTION_DRAG_STARTED, 0, 0, null, text, null));
        // Each offered type becomes a placeholder path: xmp to /drop/pending.xmp, a directory to
        // /drop/pending, jpeg to .jpg, and an unknown type to .bin.
        ClipDescription files = new ClipDescription("f", new String[]{"application/xmp+xml",
                "vnd.android.document/directory", "image/jpeg", "application/x-lighthouse"});
        assertTrue(dispatch(DragEvent.ACTION_DRAG_STARTED, 0, 0, null, files, null));
        dispatch(DragEvent.ACTION_DRAG_LOCATION, 10, 24, null, files, null);
        dispatch(DragEvent.ACTION_DRAG_EXITED, 0, 0, null, files, null);
        // y 24 minus the inset gives 0, and false marks the drag as foreign.
        assertEquals(Arrays.asList("DragBridge.nativeOver(10, 0, [\"/drop/pending.xmp\", \"/drop/pending\", "
                + "\"/drop/pending.jpg\", \"/drop/pending.bin\"], false)", "DragBridge.nativeExit()"), core.take());
    }

    @Test
    public void foreignDropCopiesSidecarsAndMapsGrantedDocuments() throws Exception {
        original("x.xmp", "<xmp/>");
        // The external storage's documents provider, known as one to the package manager.
        ProviderInfo info = new ProviderInfo();
        info.authority = STORAGE;
        info.packageName = "com.android.externalstorage";
        info.name = "ExternalStorageProvider";
        info.exported = true;
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // FileProvider also answers under STORAGE, so that authority resolves to a running
        // provider.
        Robolectric.buildContentProvider(FileProvider.class).create(STORAGE);
        // The persisted read grant on the DCIM tree covers the photo's document, which is then
        // mapped, not copied.
        activity.getContentResolver().takePersistableUriPermission(
                DocumentsContract.buildTreeDocumentUri(STORAGE, "primary:DCIM"), Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri sidecar = Uri.parse("content://" + ORIGINALS + "/x.xmp");
        Uri photo = DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(STORAGE, "primary:DCIM"), "primary:DCIM/a.jpg");
        ClipData clip = new ClipData("drop", new String[]{"image/*"}, new ClipData.Item(sidecar));
        clip.addItem(new ClipData.Item(photo));
        // y 124 minus the 24 px inset gives the 100 reported in the drop.
        assertTrue(dispatch(DragEvent.ACTION_DROP, 40, 124, null, clip.getDescription(), clip));
        // The drop finishes after dispatch returns, so the test waits for the nativeDrop line; the
        // calls must be exactly the path lookup and the drop.
        List<String> calls = FakeDocuments.await(core, "DragBridge.nativeDrop(");
        // The sidecar's copy sits in one new directory under cache/drop, so the first listed
        // directory holds it.
        File copy = new File(new File(activity.getCacheDir(), "drop").listFiles()[0], "x.xmp");
        // The sidecar, whose authority is no documents provider, is reported as its copied file,
        // while the granted photo is looked up by authority, tree id and document id and reported
        // by its uri.
        assertEquals(Arrays.asList(
                "DragBridge.nativeVirtualPath(\"" + STORAGE + "\", \"primary:DCIM\", \"primary:DCIM/a.jpg\")",
                "DragBridge.nativeDrop(40, 100, [\"" + copy + "\", \"" + photo + "\"], false)"), calls);
        assertEquals("<xmp/>", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // Refused: no clip, a view outside an activity, a clip with no uri.
        DragEvent bare = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build();
        assertFalse(DragBridge.INSTANCE.onDrag(view, bare));
        DragEvent event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(clip).build();
        assertFalse(DragBridge.INSTANCE.onDrag(new View(activity.getApplicationContext()), event));
        ClipData plain = ClipData.newPlainText("t", "text");
        assertFalse(dispatch(DragEvent.ACTION_DROP, 0, 0, null, plain.getDescription(), plain));
    }
}
