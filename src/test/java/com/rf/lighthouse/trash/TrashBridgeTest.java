/*
 * Tests TrashBridge, which installs once per process and then serves two verbs through apply,
 * always in the newest activity. "resolve" asks the media store for each document under a tree and
 * returns one media item URI per line, or an error line starting with "-". "trash" asks for a
 * trash request and shows a fragment tagged "trash-ask-<id>", whose answer reaches the core as
 * nativeTrashed. Fake answers both the media and the external-storage documents authorities and
 * records what it was asked.
 */
package com.rf.lighthouse.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class TrashBridgeTest {
    private static final String DOCS = "com.android.externalstorage.documents";
    /**
     * An image item and a video item, so a request can hold both collections.
     */
    private static final String U1 = "content://media/external_primary/images/media/1";
    private static final String U2 = "content://media/external_primary/video/media/2";

    /** A plain provider: the media store's calls, recorded, and the documents' types by extension. */
    public static class Fake extends ContentProvider {
        /**
         * What "get_media_uri" returns. Null means the document has no media item.
         */
        Uri mediaUri;
        /**
         * The lists are synchronized because the debug probe calls the provider from its own
         * thread while the test reads them.
         */
        final List<Uri> documents = Collections.synchronizedList(new ArrayList<>());
        final List<List<Uri>> trashed = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> isTrashed = Collections.synchronizedList(new ArrayList<>());

        /**
         * Records the document URI for "get_media_uri". For "create_trash_request" it records the
         * clip's URIs and the is_trashed value, then answers with an immutable PendingIntent under
         * "result". Any other method gets an empty bundle.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if (method.equals("get_media_uri")) {
                documents.add(extras.getParcelable("uri"));
                out.putParcelable("uri", mediaUri);
            } else if (method.equals("create_trash_request")) {
                ClipData clip = extras.getParcelable("clip_data");
                List<Uri> uris = new ArrayList<>();
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                isTrashed.add(((ContentValues) extras.getParcelable("content_values")).getAsInteger("is_trashed"));
                trashed.add(uris);
                out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE));
            }
            return out;
        }

        /**
         * Types are decided by the extension of the last path segment; anything else has no type.
         */
        @Override public String getType(Uri uri) {
            String id = uri.getLastPathSegment();
            return id.endsWith(".jpg") ? "image/jpeg" : id.endsWith(".mp4") ? "video/mp4"
                    : id.endsWith(".pdf") ? "application/pdf" : null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * One instance serves both authorities, which are listed together and separated by ";", so
     * every test sees a single record of calls.
     */
    private static Fake fakes() {
        Fake fake = new Fake();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media;" + DOCS;
        fake.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", fake);
        ShadowContentResolver.registerProviderInternal(DOCS, fake);
        return fake;
    }

    private static Activity installed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrashBridge.INSTANCE.install(activity);
        return activity;
    }

    /**
     * Builds the "resolve" arguments: the tree id "primary:DCIM" followed by the document ids.
     */
    private static String resolve(String... docs) {
        List<String> args = new ArrayList<>(Arrays.asList("resolve", "primary:DCIM"));
        args.addAll(Arrays.asList(docs));
        return TrashBridge.INSTANCE.apply(args.toArray(new String[0]));
    }

    /** Idles the main looper until the request's fragment is there (a probe posts it from its thread), then answers it. */
    private static void answer(Activity activity, String tag, int code) throws InterruptedException {
        Fragment ask = null;
        for (int i = 0; i < 500 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ask = activity.getFragmentManager().findFragmentByTag(tag);
            if (ask == null) Thread.sleep(10);
        }
        assertNotNull(tag, ask);
        ask.onActivityResult(0x10f8, code, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void installsOnceAndServesTheNewestActivity() throws Exception {
        CoreLog core = new CoreLog();
        Activity first = installed();
        Activity second = installed();
        // Installing from two activities logs a single install over the whole process.
        long installs = CoreLog.all().stream()
                .filter(l -> l.equals("TrashBridge.nativeInstall(com.rf.lighthouse.trash.TrashBridge)")).count();
        assertEquals(1, installs);
        core.take();

        fakes();
        assertEquals("", TrashBridge.INSTANCE.apply(new String[]{"trash", "7", "1", U1}));
        shadowOf(Looper.getMainLooper()).idle();
        // The request goes to the newest activity, not the first one.
        assertNull(first.getFragmentManager().findFragmentByTag("trash-ask-7"));
        answer(second, "trash-ask-7", Activity.RESULT_OK);
        assertEquals(Collections.singletonList("TrashBridge.nativeTrashed(7, true, \"\")"), core.take());
    }

    @Test
    public void resolvesDocumentsToMediaItems() {
        installed();
        // Before the providers are registered, resolving fails and the exception's name comes back
        // after "-".
        assertTrue(resolve("primary:DCIM/a.jpg").startsWith("-NullPointerException: "));
        Fake fake = fakes();
        fake.mediaUri = Uri.parse("content://media/external_primary/file/42");
        // The file URI's volume and id 42 are kept, and the collection is chosen by type: jpg maps
        // to images and mp4 to video.
        assertEquals("content://media/external_primary/images/media/42\n"
                + "content://media/external_primary/video/media/42",
                resolve("primary:DCIM/a.jpg", "primary:DCIM/b.mp4"));
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS, "primary:DCIM");
        // Each document is looked up under the tree built from the tree id.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:DCIM/a.jpg"), fake.documents.get(0));

        // A type that is neither image nor video is refused, and its type is named.
        assertEquals("-not a media item (application/pdf)", resolve("primary:DCIM/c.pdf"));
        // With no documents, and even with no tree id, the answer is empty.
        assertEquals("", resolve());
        assertEquals("", TrashBridge.INSTANCE.apply(new String[]{"resolve"}));
        fake.mediaUri = Uri.parse("content://media/external_primary/file/abc");
        // A last segment that is not a number gives no id, and a URI without a path gives no
        // volume.
        assertEquals("-no id in content://media/external_primary/file/abc", resolve("primary:DCIM/a.jpg"));
        fake.mediaUri = Uri.parse("content://media");
        assertEquals("-no volume in content://media", resolve("primary:DCIM/a.jpg"));
        fake.mediaUri = null;
        assertEquals("-not in MediaStore", resolve("primary:DCIM/a.jpg"));
    }

    @Test
    public void movesItemsIntoAndOutOfTheTrash() throws Exception {
        CoreLog core = new CoreLog();
        Activity activity = installed();
        // Without a provider, "trash" fails too, but its error has no "-" prefix, unlike
        // "resolve".
        assertTrue(TrashBridge.INSTANCE.apply(new String[]{"trash", "5", "1", U1})
                .startsWith("NullPointerException: "));
        Fake fake = fakes();

        // Arguments are the verb, the request id, 1 to trash or 0 to restore, and the item URIs.
        // Both URIs go into one request's clip.
        assertEquals("", TrashBridge.INSTANCE.apply(new String[]{"trash", "5", "1", U1, U2}));
        assertEquals(Arrays.asList(Uri.parse(U1), Uri.parse(U2)), fake.trashed.get(0));
        assertEquals(Integer.valueOf(1), fake.isTrashed.get(0));
        answer(activity, "trash-ask-5", Activity.RESULT_OK);
        assertEquals(Collections.singletonList("TrashBridge.nativeTrashed(5, true, \"\")"), core.take());

        assertEquals("", TrashBridge.INSTANCE.apply(new String[]{"trash", "5", "0", U1}));
        assertEquals(Integer.valueOf(0), fake.isTrashed.get(1));
        answer(activity, "trash-ask-5", Activity.RESULT_CANCELED);
        // A cancel reports false with the result code in the error text.
        assertEquals(Collections.singletonList("TrashBridge.nativeTrashed(5, false, \"cancelled (result 0)\")"),
                core.take());

        // Request id 0 is answered without any report to the core.
        assertEquals("", TrashBridge.INSTANCE.apply(new String[]{"trash", "0", "1", U1}));
        answer(activity, "trash-ask-0", Activity.RESULT_OK);
        assertEquals(Collections.emptyList(), core.take());

        assertEquals("nothing to move", TrashBridge.INSTANCE.apply(new String[]{"trash", "5", "1"}));
        assertEquals("unknown verb x", TrashBridge.INSTANCE.apply(new String[]{"x"}));
    }

    @Test
    public void theDebugProbeResolvesUnderTheDeepestGrantAndAsks() throws Exception {
        CoreLog core = new CoreLog();
        Fake fake = fakes();
        fake.mediaUri = Uri.parse("content://media/external_primary/file/42");
        String media7 = "content://media/external_primary/images/media/7";
        Intent probe = new Intent().putExtra("trashDo", "in")
                .putExtra("trashProbe", "primary:DCIM/Camera/a.jpg,,primary:DCIM2/b.jpg," + media7);

        Activity plain = installed();
        core.take();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        TrashBridge.INSTANCE.handleProbe(plain, probe);

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class, probe).setup().get();
            for (String tree : new String[]{"primary:DCIM", "primary:DCIM/Camera"}) {
                activity.getContentResolver().takePersistableUriPermission(
                        DocumentsContract.buildTreeDocumentUri(DOCS, tree), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            TrashBridge.INSTANCE.handleProbe(activity, activity.getIntent());
            // The probe works on its own thread, so this waits up to about five seconds for its
            // trash request.
            for (int i = 0; i < 500 && fake.trashed.isEmpty(); i++) Thread.sleep(10);
            Uri camera = DocumentsContract.buildTreeDocumentUri(DOCS, "primary:DCIM/Camera");
            assertEquals(Collections.singletonList(
                    DocumentsContract.buildDocumentUriUsingTree(camera, "primary:DCIM/Camera/a.jpg")), fake.documents);
            assertEquals(Collections.singletonList(Arrays.asList(
                    Uri.parse("content://media/external_primary/images/media/42"), Uri.parse(media7))), fake.trashed);
            answer(activity, "trash-ask--1", Activity.RESULT_OK);
            assertEquals(Collections.emptyList(), core.take());
        } finally {
            // Clears the flag again so later tests see a non-debuggable app.
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
