/*
 * Drives the share bridge's two verbs through apply. "pick" opens the system folder picker from a
 * fragment tagged "export-pick-<id>", reports the chosen tree to the core through nativePicked and
 * persists the grant. "send" turns files under the cache's "share" folder into ShareProvider
 * content URIs and starts a chooser. The last test opens those URIs through the content resolver
 * to check that the provider only reads files inside that folder.
 */
package com.rf.lighthouse.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.rf.lighthouse.CoreLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {
    /**
     * A file at cache/share/<path> is served at this base followed by the same relative path.
     */
    private static final String SHARE = "content://com.rf.lighthouse.direct.share/";
    private CoreLog core;
    private ActivityController<Activity> controller;
    private Activity activity;

    /** As on a device: the provider is created before the first activity, which then attaches. */
    @Before
    public void start() {
        Robolectric.setupContentProvider(ShareProvider.class, "com.rf.lighthouse.direct.share");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        core = new CoreLog();
    }

    /**
     * Idles the main looper after each call, so any fragment, picker or chooser work queued on the
     * main thread has run before the checks.
     */
    private String apply(String... args) {
        String answer = ShareBridge.INSTANCE.apply(args);
        shadowOf(getMainLooper()).idle();
        return answer;
    }

    /**
     * Writes UTF-8 text under the activity's cache folder, creating parent folders, and returns
     * the file so its path can be passed to "send".
     */
    private File shared(String path, String text) throws Exception {
        File file = new File(activity.getCacheDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The picker the fragment started, answered with the given result. */
    private Intent answerPicker(int result, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, result, data);
        shadowOf(getMainLooper()).idle();
        return picker;
    }

    @Test
    public void pickReportsTheChosenTreeAndKeepsItsGrant() throws Exception {
        // The bridge was handed to the core once in this process, with the cache folder.
        assertEquals(1, CoreLog.all().stream()
                .filter(line -> line.startsWith("ShareBridge.nativeInstall(com.rf.lighthouse.share.ShareBridge, \"/")).count());

        // Arguments are the verb, the request id and the document id the picker should open at.
        assertEquals("", apply("pick", "7", "primary:Pictures"));
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("export-pick-7");
        assertNotNull(fragment);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
        Intent picker = answerPicker(Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // 0x43 is the read grant (0x1), the write grant (0x2) and the persistable grant (0x40)
        // together.
        assertEquals(0x43, picker.getFlags());
        // The initial URI is a document URI on the same authority, built from the requested id
        // "primary:Pictures".
        assertEquals(Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures"),
                picker.getParcelableExtra("android.provider.extra.INITIAL_URI"));
        // The report carries the request id, the tree's authority, its decoded document id and an
        // empty error.
        assertEquals(Collections.singletonList(
                "ShareBridge.nativePicked(7, \"com.android.externalstorage.documents\", \"primary:Pictures\", \"\")"),
                core.take());
        UriPermission grant = activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(tree, grant.getUri());
        assertTrue(grant.isReadPermission() && grant.isWritePermission());
        // Once answered, the fragment has removed itself.
        assertNull(activity.getFragmentManager().findFragmentByTag("export-pick-7"));
    }

    @Test
    public void pickAnswersCancelsMissingPickersAndTheNewestActivity() {
        assertEquals("", apply("pick", "8"));
        Intent picker = answerPicker(Activity.RESULT_CANCELED, null);
        // Without a document id, no initial location is set.
        assertFalse(picker.hasExtra("android.provider.extra.INITIAL_URI"));
        // A cancelled pick reports empty authority, id and error.
        assertEquals(Collections.singletonList("ShareBridge.nativePicked(8, \"\", \"\", \"\")"), core.take());

        // Makes starting an activity that nothing resolves fail, as on a device without a picker.
        // The error text then arrives through nativePicked, and the missing id defaults to 0.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("", apply("pick"));
        List<String> calls = core.take();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(
                "ShareBridge.nativePicked(0, \"\", \"\", \"the system folder picker is missing: "));
        assertNull(activity.getFragmentManager().findFragmentByTag("export-pick-0"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A second activity comes and goes; the pick lands in the first once it is resumed again.
        controller.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        second.pause().stop().destroy();
        controller.resume();
        // An empty document id is taken like a missing one.
        assertEquals("", apply("pick", "9", ""));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("export-pick-9"));
    }

    @Test
    public void sendHandsSharedPhotosToTheChooser() throws Exception {
        File a = shared("share/a.jpg", "a");
        File b = shared("share/sub/b.png", "b");
        // Arguments are the verb, the MIME type and then one or more file paths.
        assertEquals("", apply("send", "image/*", a.getPath(), b.getPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // MainActivity is excluded from the chooser, so the app is not offered as a target for its
        // own share.
        assertArrayEquals(new Object[]{new ComponentName(activity, "com.rf.lighthouse.MainActivity")},
                chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = Arrays.asList(Uri.parse(SHARE + "a.jpg"), Uri.parse(SHARE + "sub/b.png"));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(uris, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ClipData clip = send.getClipData();
        // The clip's label is the first file's name, and its items repeat the stream URIs so the
        // read grant covers every file.
        assertEquals("a.jpg", clip.getDescription().getLabel());
        assertEquals(2, clip.getItemCount());
        assertEquals(uris.get(1), clip.getItemAt(1).getUri());

        // A single file uses ACTION_SEND with one stream extra instead of a list.
        assertEquals("", apply("send", "image/jpeg", a.getPath()));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uris.get(0), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendRefusesAnythingButSharedFiles() throws Exception {
        shared("x.jpg", "x");
        shared("share2/x.jpg", "x");
        shared("share/sub/b.png", "b");
        String cache = activity.getCacheDir().getPath();
        // Each path is refused: one climbs out of "share" with "..", one is in a sibling folder
        // whose name starts with "share", one is a folder and one is missing. The message quotes
        // the full path.
        for (String path : new String[]{"/share/../x.jpg", "/share2/x.jpg", "/share/sub", "/share/missing.jpg"}) {
            assertEquals("not a shared file: " + cache + path, apply("send", "image/*", cache + path));
        }
        assertEquals("nothing to share", apply("send"));
        assertEquals("unknown verb x", apply("x"));
        // With no arguments at all, the verb is reported as null.
        assertEquals("unknown verb null", apply());
        // None of the refused calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void providerServesSharedPhotosReadOnlyAndNothingElse() throws Exception {
        shared("share/sub/b.png", "bytes");
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse(SHARE + "sub/b.png");
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("b.png", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is the byte length of "bytes".
            assertEquals(5, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The type comes from the extension without regard to case; an unknown extension gives the
        // generic binary type.
        assertEquals("image/jpeg", resolver.getType(Uri.parse(SHARE + "IMG.JPG")));
        assertEquals("application/octet-stream", resolver.getType(Uri.parse(SHARE + "a.lighthouse")));

        shared("share2/x.jpg", "x");
        // The file behind this URI exists, but the ".." takes it outside the shared folder, so
        // every access is refused.
        Uri outside = Uri.parse(SHARE + "../share2/x.jpg");
        expect(() -> resolver.openFileDescriptor(Uri.parse(SHARE + "a.jpg"), "w"), "the shared photos are read-only");
        expect(() -> resolver.openInputStream(outside), "not shared: " + outside);
        expect(() -> resolver.query(outside, null, null, null, null), "not shared: " + outside);
        expect(() -> resolver.insert(outside, new ContentValues()), "read-only");
        expect(() -> resolver.update(outside, new ContentValues(), null, null), "read-only");
        expect(() -> resolver.delete(outside, null, null), "read-only");
    }

    /**
     * A callable that may throw checked exceptions, so resolver calls can be passed as lambdas.
     */
    private interface Call {
        Object run() throws Exception;
    }

    /**
     * Fails if the call returns normally, otherwise compares the exception's message. The
     * AssertionError that fail throws is an Error, so the catch below lets it through.
     */
    private static void expect(Call call, String message) {
        try {
            call.run();
            fail("no failure: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
