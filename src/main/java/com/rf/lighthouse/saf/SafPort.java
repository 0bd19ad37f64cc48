/*
 * Serves file operations to native code over the Storage Access Framework. install() stores the
 * application's ContentResolver and hands this object to native code, which then calls apply()
 * with a string array naming a verb, a tree and a document. apply() refuses main-thread calls,
 * runs the verb through DocumentsContract or ContentResolver, and encodes the answer as
 * NUL-separated text: a status, a message and, on success, result fields. install() must run
 * before apply(), since every verb uses the shared resolver.
 */
package com.rf.lighthouse.saf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import unnamed.FlagUtils;

// Platform half of the SAF fs-port: native code calls apply() with a verb and
// its arguments; the operation runs through ContentResolver and the answer
// comes back as NUL-separated fields.
public final class SafPort implements Function<String[], String> {
    private SafPort() {}

    /**
     * Single shared instance; the constructor is private.
     */
    public static final SafPort INSTANCE = new SafPort();

    /**
     * Set once by install() and read by every verb; null until then.
     */
    private static ContentResolver cr;

    /**
     * This column order fixes the indices 0 through 4 that row() reads.
     */
    private static final String[] COLS = new String[] {
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
            DocumentsContract.Document.COLUMN_FLAGS
    };

    public final synchronized void install(Context context) {
        // Later calls return here, so native code receives the port once; synchronized stops two
        // racing calls from both installing.
        if (cr != null) return;
        // The application context's resolver is stored so the static field does not keep whichever
        // activity or service was passed.
        cr = context.getApplicationContext().getContentResolver();
        nativeInstall(this);
    }

    private static final native void nativeInstall(Function<String[], String> port);

    // args: verb, tree authority, tree document id, document id, then the
    // verb's own extras.
    @Override
    public String apply(String[] args) {
        // Provider calls can block, so calls from the main looper are refused with a wrongthread
        // reply instead of being run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return reply("wrongthread", "main thread");
        }
        try {
            String verb = args.length > 0 ? args[0] : null;
            // String.valueOf turns a missing verb into "null", which falls to the default branch
            // instead of throwing in the switch.
            switch (String.valueOf(verb)) {
                case "query":
                    return query(doc(args));
                case "children":
                    return children(args);
                case "create": {
                    // args[4] is the new document's MIME type and args[5] its display name;
                    // missing extras throw out of bounds and the catch answers io.
                    Uri uri = DocumentsContract.createDocument(
                            cr, doc(args), args[4], args[5]);
                    if (uri == null) {
                        return reply("io", "createDocument returned null");
                    }
                    return ok(Collections.singletonList(DocumentsContract.getDocumentId(uri)));
                }
                case "delete": {
                    // deleteDocument reports failure as false rather than by exception, so false
                    // becomes an io reply.
                    boolean gone = DocumentsContract.deleteDocument(cr, doc(args));
                    return gone ? ok(Collections.<String>emptyList())
                            : reply("io", "deleteDocument false");
                }
                case "rename": {
                    // args[4] is the new display name; the reply carries the document id taken
                    // from the returned URI, which may differ from the old one.
                    Uri uri = DocumentsContract.renameDocument(cr, doc(args), args[4]);
                    if (uri == null) {
                        return reply("io", "renameDocument returned null");
                    }
                    return ok(Collections.singletonList(DocumentsContract.getDocumentId(uri)));
                }
                case "open":
                    return open(doc(args), args[4]);
                case "trees": {
                    // Only tree grants holding both read and write are listed; read-only or
                    // non-tree grants are skipped.
                    Iterable<UriPermission> perms = cr.getPersistedUriPermissions();
                    List<String> flat = new ArrayList<>();
                    List<UriPermission> kept = new ArrayList<>();
                    for (UriPermission p : perms) {
                        if (!p.isReadPermission() || !p.isWritePermission()) continue;
                        if (!DocumentsContract.isTreeUri(p.getUri())) continue;
                        kept.add(p);
                    }
                    for (UriPermission p : kept) {
                        // Rows: [authority, treeDocId].
                        String authority = p.getUri().getAuthority();
                        // Each kept grant adds two fields, so n trees give 2n fields; a null
                        // authority is sent as an empty field to keep the pairs aligned.
                        flat.addAll(Arrays.asList(
                                authority == null ? "" : authority,
                                DocumentsContract.getTreeDocumentId(p.getUri())));
                    }
                    return ok(flat);
                }
                default:
                    return reply("io", "unknown verb " + verb);
            }
        } catch (Throwable t) {
            // A FileNotFoundException with message x becomes the message "FileNotFoundException:
            // x", with its status from classify().
            return reply(classify(t), t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    /**
     * args[1] is the tree authority, args[2] the tree's document id and args[3] the target
     * document id; building the URI inside the tree lets the tree grant cover it.
     */
    private final Uri doc(String[] args) {
        return DocumentsContract.buildDocumentUriUsingTree(tree(args), args[3]);
    }

    private final Uri tree(String[] args) {
        return DocumentsContract.buildTreeDocumentUri(args[1], args[2]);
    }

    private final String query(Uri uri) {
        Cursor c = cr.query(uri, COLS, null, null, null);
        // For one document a null or empty cursor means notfound, while children() answers a null
        // cursor with io.
        if (c == null) return reply("notfound", "null cursor");
        try {
            if (!c.moveToFirst()) return reply("notfound", "empty cursor");
            return ok(row(c));
        } finally {
            c.close();
        }
    }

    private final String children(String[] args) {
        Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(tree(args), args[3]);
        Cursor c = cr.query(uri, COLS, null, null, null);
        if (c == null) return reply("io", "null cursor");
        try {
            // Room for five fields per row, matching COLS; each child takes exactly five
            // consecutive fields in the reply.
            List<String> flat = new ArrayList<>(c.getCount() * 5);
            while (c.moveToNext()) {
                flat.addAll(row(c));
            }
            return ok(flat);
        } finally {
            c.close();
        }
    }

    /**
     * Every row yields five strings: a null name or MIME type becomes empty, a null size or
     * modification time becomes -1, and null flags become 0.
     */
    private final List<String> row(Cursor c) {
        String name = c.getString(0);
        if (name == null) name = "";
        String mime = c.getString(1);
        if (mime == null) mime = "";
        String size = c.isNull(2) ? "-1" : String.valueOf(c.getLong(2));
        String mtime = c.isNull(3) ? "-1" : String.valueOf(c.getLong(3));
        String flags = c.isNull(4) ? "0" : String.valueOf(c.getInt(4));
        return Arrays.asList(name, mime, size, mtime, flags);
    }

    private final String open(Uri uri, String mode) throws FileNotFoundException {
        // mode is passed through unchanged, for example "r" or "rw".
        ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, mode);
        if (pfd == null) return reply("io", "openFileDescriptor returned null");
        // detachFd hands the raw descriptor to the caller, who then owns it and must close it; the
        // reply carries its number in decimal.
        return ok(Collections.singletonList(String.valueOf(pfd.detachFd())));
    }

    private final String reply(String status, String message) {
        // NULs inside the message become spaces so it stays one field: status io with message "a",
        // NUL, "b" yields io, NUL, "a b".
        return status + "\0" + message.replace('\0', ' ');
    }

    // "ok" plus an empty message slot, then the fields.
    private final String ok(List<String> fields) {
        // Fields ["x", "y"] give ok, NUL, NUL, x, NUL, y; an empty list gives just ok and one NUL.
        StringBuilder sb = new StringBuilder("ok\0");
        for (String f : fields) {
            sb.append('\0').append(f);
        }
        return sb.toString();
    }

    private final String classify(Throwable t) {
        // The chain is walked from the outermost exception inward and the first match wins, so a
        // SecurityException wrapping a FileNotFoundException yields denied.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof FileNotFoundException) return "notfound";
            if (c instanceof SecurityException) return "denied";
            if (c instanceof IllegalArgumentException) {
                String m = ((IllegalArgumentException) c).getMessage();
                // An IllegalArgumentException counts as notfound only when
                // FlagUtils.matchesNotFound accepts its message; otherwise the walk goes on.
                if (m != null && FlagUtils.matchesNotFound(m)) return "notfound";
            }
        }
        // A chain with no recognised type maps to io.
        return "io";
    }
}
