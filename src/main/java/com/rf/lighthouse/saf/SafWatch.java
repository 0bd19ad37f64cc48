/*
 * Keeps directory watches for native code. install() stores the application's ContentResolver,
 * starts a handler thread, registers activity lifecycle callbacks and passes this object to native
 * code. Native code then calls apply() to open or close a watch by numeric token. Opening queries
 * a directory's children, registers a TokenObserver on the cursor and keeps both in a token-keyed
 * map until close. handleProbe() starts a native watch test from an intent extra after installing
 * this class and SafPort.
 */
package com.rf.lighthouse.saf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.function.Function;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import unnamed.CursorEntry;
import unnamed.TokenObserver;
import unnamed.LifecycleCallbacks;
import unnamed.FlagUtils;
import unnamed.NotifyTask;

// Directory watches for the guest: each watch token holds an open
// child-listing cursor with a ContentObserver registered on it.
public final class SafWatch implements Function<Object[], String> {
    private static final String TAG = "lighthouse";

    private SafWatch() {}

    public static final SafWatch INSTANCE = new SafWatch();

    private static ContentResolver cr;
    /**
     * Built on the lh-safwatch thread's looper; every TokenObserver is constructed with it.
     */
    private static Handler handler;

    /**
     * Maps each token to its open cursor and observer; every access synchronizes on the map
     * itself.
     */
    private static final HashMap<Long, CursorEntry> open = new HashMap<Long, CursorEntry>();

    public final synchronized void install(Context context) {
        // Repeat calls return early, so the thread, the callbacks and the native hand-off happen
        // once.
        if (cr != null) return;
        // registerActivityLifecycleCallbacks is an Application method, hence the cast.
        Application app = (Application) context.getApplicationContext();
        cr = app.getContentResolver();
        HandlerThread ht = new HandlerThread("lh-safwatch");
        ht.start();
        handler = new Handler(ht.getLooper());
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks((byte) 1));
        nativeInstall(this);
    }

    private static final native void nativeInstall(Function<Object[], String> port);

    public static final native void nativeChanged(long token);

    public static final native void nativeForeground();

    // args: verb, token, then for "open" the tree authority, tree document id
    // and parent document id as byte arrays.
    @Override
    public String apply(Object[] args) {
        // args[1] carries the token as decimal text, while the ids in args[2] to args[4] arrive as
        // UTF-8 bytes.
        long token = Long.parseLong((String) args[1]);
        String verb = (String) args[0];
        if (verb.equals("open")) {
            try {
                Uri tree = DocumentsContract.buildTreeDocumentUri(toText(args[2]), toText(args[3]));
                Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(tree, toText(args[4]));
                // Only the document id column is requested; the cursor is kept for its observer,
                // not its rows.
                Cursor c = cr.query(uri, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID},
                        null, null, null);
                if (c == null) return "io\0null cursor";
                TokenObserver obs = new TokenObserver(token, handler);
                c.registerContentObserver(obs);
                CursorEntry prev;
                // Opening a token that is already open replaces its entry; the old cursor is
                // detached and closed after the lock is released, so the map lock is held only for
                // the put.
                synchronized (open) { prev = open.put(token, new CursorEntry(c, obs)); }
                if (prev != null) {
                    prev.cursor.unregisterContentObserver(prev.observer);
                    prev.cursor.close();
                }
                Log.i(TAG, "[safwatch] open token " + token + " "
                        + toText(args[4]) + " (" + c.getCount() + " children)");
                // Success is an empty reply; errors use SafPort's status, NUL, message layout.
                return "";
            } catch (Throwable t) {
                return classify(t) + "\0" + t.getClass().getSimpleName() + ": " + t.getMessage();
            }
        }
        if (verb.equals("close")) {
            // Closing an unknown or already closed token does nothing and still replies with
            // success.
            closeCursor(token);
            return "";
        }
        return "io\0unknown verb " + args[0];
    }

    /**
     * Same mapping as SafPort.classify: the first FileNotFoundException, SecurityException or
     * accepted IllegalArgumentException in the cause chain decides, else io.
     */
    private final String classify(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof FileNotFoundException) return "notfound";
            if (c instanceof SecurityException) return "denied";
            if (c instanceof IllegalArgumentException) {
                String m = ((IllegalArgumentException) c).getMessage();
                if (m != null && FlagUtils.matchesNotFound(m)) return "notfound";
            }
        }
        return "io";
    }

    private final String toText(Object o) {
        // An argument that is not a byte array fails this cast; inside the open branch that is
        // caught and answered as io.
        byte[] b = (byte[]) o;
        return new String(b, Charsets.UTF_8);
    }

    private final void closeCursor(long token) {
        CursorEntry e;
        // Only the removal runs under the lock; unregistering and closing run outside it.
        synchronized (open) { e = open.remove(token); }
        if (e == null) return;
        e.cursor.unregisterContentObserver(e.observer);
        e.cursor.close();
        Log.i(TAG, "[safwatch] close token " + token);
    }

    private static final void probeQuietly(String path, String sess, int tag) {
        // Failures in the native probe are logged instead of thrown to the caller.
        try {
            nativeProbe(path, sess, tag);
        } catch (Throwable t) {
            Log.e(TAG, "[fs-watch] FAILED", t);
        }
    }

    public static void probe(String path, String sess, int tag) {
        probeQuietly(path, sess, tag);
    }

    public final void handleProbe(Activity host, Intent intent) {
        // The extra must parse as an int, for example "3"; a missing or non-numeric value such as
        // "abc" starts nothing.
        String t = intent.getStringExtra("fsWatch");
        if (t == null) return;
        Integer kill = StringsKt.toIntOrNull(t);
        if (kill == null) return;
        // Both installs return early once done, so repeated intents do not install again.
        install(host);
        SafPort.INSTANCE.install(host);
        // Percent-encode the document id into the guest's /saf/ path.
        String dir = "/saf/" + "primary:Download/lh-fs"
                .replace("%", "%25").replace("/", "%2F");
        // A session directory under the app's private files; it goes with dir and the parsed
        // integer to NotifyTask on a new thread.
        String sess = host.getFilesDir().getAbsolutePath() + "/watch-test";
        new Thread(new NotifyTask(dir, sess, kill), "fs-watch").start();
    }

    private static final native void nativeProbe(String path, String sess, int tag);
}
