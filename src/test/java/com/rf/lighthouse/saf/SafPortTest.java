/*
 * Exercises SafPort and SafWatch, which the core calls with argument arrays and which reply with
 * NUL-separated strings. The first field of each reply is a status such as ok, io, notfound,
 * denied or wrongthread. FakeDocuments serves a documents provider backed by the temporary folder,
 * in which "primary:lh" is the lh folder. Calls go through a single background executor because
 * apply refuses the main thread. SafWatch keeps change observers per numeric token and reports
 * changes as nativeChanged records until the token is closed. A lifecycle callback reports resumed
 * activities as nativeForeground.
 */
package com.rf.lighthouse.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.FakeDocuments;
import com.rf.lighthouse.probe.SafNative;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LifecycleCallbacks;

@RunWith(RobolectricTestRunner.class)
public class SafPortTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ExecutorService core = Executors.newSingleThreadExecutor();
    private Application app;
    private File lh;

    @Before
    public void setUp() throws Exception {
        new CoreLog();
        app = RuntimeEnvironment.getApplication();
        lh = tmp.newFolder("lh");
        // The fake provider fails deletes of these two files in different ways: "locked" with a
        // SecurityException and "gone" with an IllegalArgumentException.
        new File(lh, "locked").createNewFile();
        new File(lh, "gone").createNewFile();
        FakeDocuments.install(tmp.getRoot());
        SafPort.INSTANCE.install(app);
        SafWatch.INSTANCE.install(app);
    }

    /** SafPort.apply as the core calls it: off the main thread. */
    private String port(String... args) throws Exception {
        // get rethrows any exception from apply wrapped in ExecutionException, which the token
        // test relies on.
        return core.submit(() -> SafPort.INSTANCE.apply(args)).get();
    }

    private String watch(Object... args) throws Exception {
        return core.submit(() -> SafWatch.INSTANCE.apply(args)).get();
    }

    /**
     * Argument order: verb, authority, tree document id "primary:lh", target document id, then any
     * verb-specific extras.
     */
    private static String[] on(String verb, String doc, String... extras) {
        String[] args = new String[4 + extras.length];
        args[0] = verb;
        args[1] = FakeDocuments.AUTHORITY;
        args[2] = "primary:lh";
        args[3] = doc;
        System.arraycopy(extras, 0, args, 4, extras.length);
        return args;
    }

    @Test
    public void documentVerbsWorkThroughTheProvider() throws Exception {
        // A create replies with ok, an empty field and the new document id.
        assertEquals("ok\0\0primary:lh/a.jpg", port(on("create", "primary:lh", "image/jpeg", "a.jpg")));
        // The -1 limit keeps trailing empty fields. The row is status, empty, name, MIME type,
        // size, last modified and a final field that is 0 here.
        String[] row = port(on("query", "primary:lh/a.jpg")).split("\0", -1);
        assertEquals("ok,,a.jpg,image/jpeg,0", String.join(",", java.util.Arrays.copyOf(row, 5)));
        assertEquals(String.valueOf(new File(lh, "a.jpg").lastModified()) + ",0", row[5] + "," + row[6]);
        assertEquals("ok\0\0primary:lh/b.jpg", port(on("rename", "primary:lh/a.jpg", "b.jpg")));
        assertTrue(port(on("children", "primary:lh")).startsWith("ok\0\0b.jpg\0image/jpeg\0"));

        CoreLog log = new CoreLog();
        // The reply is "ok", two NULs and then the fd number, so substring(4) leaves only the
        // number.
        String fd = port(on("open", "primary:lh/b.jpg", "r")).substring(4);
        // The file is empty, so asking for 16 bytes reads 0.
        assertEquals("size 0\nread 0 bytes", SafNative.fdReport(Integer.parseInt(fd), 16));
        assertEquals(Collections.singletonList("SafNative.fdReport(" + fd + ", 16)"), log.take());
        assertEquals("ok\0", port(on("delete", "primary:lh/b.jpg")));
        assertFalse(new File(lh, "b.jpg").exists());

        ContentResolver cr = app.getContentResolver();
        int rw = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        cr.takePersistableUriPermission(FakeDocuments.tree("primary:lh"), rw);
        cr.takePersistableUriPermission(FakeDocuments.tree("primary:ro"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cr.takePersistableUriPermission(DocumentsContract.buildDocumentUri(FakeDocuments.AUTHORITY, "primary:x"), rw);
        // Of the three grants, only the read-write tree is listed. The read-only tree and the
        // plain document grant are left out. Each entry gives authority and tree document id.
        assertEquals("ok\0\0" + FakeDocuments.AUTHORITY + "\0primary:lh", port("trees"));
    }

    @Test
    public void portClassifiesMistakesAndFailures() throws Exception {
        // Called directly on the test thread, apply refuses with wrongthread.
        assertEquals("wrongthread\0main thread", SafPort.INSTANCE.apply(on("query", "primary:lh")));
        assertEquals("io\0unknown verb frob", port("frob"));
        // With no arguments at all, the verb reads as null.
        assertEquals("io\0unknown verb null", port());
        // A create without its extras indexes past the array, and that is reported as io.
        assertTrue(port(on("create", "primary:lh")).startsWith("io\0ArrayIndexOutOfBoundsException: "));
        assertTrue(port(on("open", "primary:lh/none.jpg", "r")).startsWith("notfound\0FileNotFoundException: "));
        assertTrue(port(on("delete", "primary:lh/locked")).startsWith("denied\0SecurityException: "));
        assertTrue(port(on("delete", "primary:lh/gone")).startsWith("notfound\0IllegalArgumentException: "));
        String[] elsewhere = on("delete", "primary:lh");
        elsewhere[1] = "org.example.none";
        assertTrue(port(elsewhere).startsWith("io\0IllegalArgumentException: Unknown authority"));
        // A missing document gives an empty cursor, while an unknown authority gives a null
        // cursor; both are notfound.
        assertEquals("notfound\0empty cursor", port(on("query", "primary:lh/none.jpg")));
        elsewhere[0] = "query";
        assertEquals("notfound\0null cursor", port(elsewhere));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void watchTellsTheCoreOfChangesUntilClosed() throws Exception {
        CoreLog log = new CoreLog();
        // An open takes the verb, the token as a string, and then authority, tree id and document
        // id as UTF-8 byte arrays.
        Object[] open = {"open", "5", utf8(FakeDocuments.AUTHORITY), utf8("primary:lh"), utf8("primary:lh")};
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(FakeDocuments.tree("primary:lh"), "primary:lh");
        assertEquals("", watch(open));
        app.getContentResolver().notifyChange(children, null);
        assertEquals(Collections.singletonList("SafWatch.nativeChanged(5)"), FakeDocuments.await(log, "SafWatch"));
        // Opening token 5 again must not add a second observer. One change gives one record, and
        // nothing more follows within 200 ms.
        assertEquals("", watch(open));
        app.getContentResolver().notifyChange(children, null);
        FakeDocuments.await(log, "SafWatch");
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), log.take());
        // After close, a change produces no record.
        assertEquals("", watch("close", "5"));
        app.getContentResolver().notifyChange(children, null);
        Thread.sleep(300);
        assertEquals(Collections.emptyList(), log.take());

        Object[] nowhere = {"open", "6", utf8("org.example.none"), utf8("x"), utf8("x")};
        assertEquals("io\0null cursor", watch(nowhere));
        // Strings where byte arrays belong fail the cast, which is reported as io.
        assertTrue(watch("open", "6", "x", "y", "z").startsWith("io\0ClassCastException: "));
        assertEquals("io\0unknown verb frob", watch("frob", "6"));
        try {
            // A token that is not a number escapes apply instead of being turned into a status
            // reply.
            watch("close", "x");
            throw new AssertionError("a token that is not a number throws");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
    }

    @Test
    public void resumedActivitiesAskForARescanAndTheWatchProbeStarts() throws Exception {
        CoreLog log = new CoreLog();
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks((byte) 1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming an activity with these callbacks registered makes SafWatch send
        // nativeForeground.
        assertTrue(log.take().contains("SafWatch.nativeForeground()"));

        // Only the numeric fsWatch value leads to a nativeProbe record. It carries the fixed tree
        // path, a work path in the activity's files directory, and the number.
        SafWatch.INSTANCE.handleProbe(activity, new Intent().putExtra("fsWatch", "x"));
        SafWatch.INSTANCE.handleProbe(activity, new Intent().putExtra("fsWatch", "3"));
        assertEquals(Collections.singletonList("SafWatch.nativeProbe(\"/saf/primary:Download%2Flh-fs\", \""
                + activity.getFilesDir().getAbsolutePath() + "/watch-test\", 3)"),
                FakeDocuments.await(log, "SafWatch.nativeProbe"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
