/*
 * Reads and writes a Storage Access Framework document tree through a ContentResolver for the SAF
 * probe. Document ids become URIs under the tree through documentUri and childrenUri. listChildren
 * queries the children with the four-column projection, and findChild builds on it; queryString
 * and queryLong read a single column. The copy constructor finds the "work" child once, at
 * construction, by listing the root. check runs a block and logs its result or its failure, and
 * rethrow lets blocks pass checked exceptions through.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.functions.Function0;

/**
 * The SAF probe's view of a document tree. Built on a resolver and a tree, delegate is the resolver
 * and rootId the tree's document id; built on another store, it is the work view: delegate is that
 * store and workId its child "work", where files are created and written.
 */
public final class ContentStore {
    /**
     * listChildren reads columns by index, so this order fixes the meaning of indexes 0 to 3.
     */
    public static final String[] projection = new String[] {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE
    };

    public final Object delegate;
    public final Object rootId;
    public final Object workId;
    private final ContentResolver resolver;
    private final Uri tree;

    public ContentStore(ContentResolver resolver, Uri tree) {
        this.delegate = resolver;
        this.resolver = resolver;
        this.tree = tree;
        this.rootId = DocumentsContract.getTreeDocumentId(tree);
        this.workId = null;
    }

    public ContentStore(ContentStore store) {
        this.delegate = store;
        this.resolver = store.resolver;
        this.tree = store.tree;
        this.rootId = store.rootId;
        // The work child is looked up only here; if the root has no child named "work", workId
        // stays null.
        this.workId = store.findChild((String) store.rootId, "work");
    }

    public final Uri documentUri(String id) {
        return DocumentsContract.buildDocumentUriUsingTree(tree, id);
    }

    public final Uri childrenUri(String id) {
        return DocumentsContract.buildChildDocumentsUriUsingTree(tree, id);
    }

    public final ArrayList<DocEntry> listChildren(String id) {
        ArrayList<DocEntry> list = new ArrayList<>();
        try (Cursor c = resolver.query(childrenUri(id), projection, null, null, null)) {
            // A null cursor gives an empty list.
            while (c != null && c.moveToNext()) {
                // A null MIME type is stored as "".
                String mime = c.getString(2);
                list.add(new DocEntry(c.getString(0), c.getString(1), mime == null ? "" : mime, c.getLong(3)));
            }
        }
        return list;
    }

    public final String findChild(String parentId, String name) {
        for (DocEntry e : listChildren(parentId)) {
            // The first child with exactly that display name wins, and the match is
            // case-sensitive.
            if (name.equals(e.displayName)) return e.documentId;
        }
        return null;
    }

    public final String queryString(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public final Long lastModified(Uri uri) {
        return queryLong(uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    public final Long size(Uri uri) {
        return queryLong(uri, DocumentsContract.Document.COLUMN_SIZE);
    }

    private Long queryLong(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
            // A null column gives null rather than 0, so a caller can tell an unknown value from
            // zero.
            return c != null && c.moveToFirst() && !c.isNull(0) ? Long.valueOf(c.getLong(0)) : null;
        }
    }

    public final Uri create(String parentId, String mime, String name) throws Exception {
        return DocumentsContract.createDocument(resolver, documentUri(parentId), mime, name);
    }

    public final void write(Uri uri, byte[] data, String mode) throws Exception {
        // The mode goes to openOutputStream as given, such as "w" to write or "wa" to append.
        try (OutputStream os = resolver.openOutputStream(uri, mode)) {
            os.write(data);
        }
    }

    /** The file-system path of an id on primary storage ("primary:<path>"), else null. */
    public static String pathOf(String docId) {
        // For example, "primary:Download/a.txt" maps to the external storage directory followed by
        // "/Download/a.txt"; any other volume prefix gives null.
        if (!docId.startsWith("primary:")) return null;
        return new File(Environment.getExternalStorageDirectory(), docId.substring("primary:".length())).getPath();
    }

    public static byte[] filler(int size) {
        byte[] data = new byte[size];
        // filler(3) gives the bytes "xxx".
        Arrays.fill(data, (byte) 'x');
        return data;
    }

    /** Rethrows any throwable, checked ones included, as it is. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable leave unchanged while callers declare
        // nothing. The declared return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /** Runs one check and logs its result, or its failure. */
    public static void check(String label, Function0<?> block) {
        String result;
        try {
            // A null result is logged as "null".
            result = String.valueOf(block.invoke());
        } catch (Throwable t) {
            // Errors are caught too, so every failure becomes a logged FAILED line instead of
            // propagating.
            result = "FAILED " + t.getClass().getSimpleName() + ": " + t.getMessage();
        }
        SafProbe.TYPE_TWO.log(label + ": " + result);
    }
}
