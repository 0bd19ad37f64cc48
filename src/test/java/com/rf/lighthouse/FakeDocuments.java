/*
 * Serves a folder on disk through the documents-contract calls a Robolectric test makes. install
 * sets the static root and registers the provider, and tree builds tree URIs for an id. query
 * lists a document or its children, call creates, renames or deletes, and openFile hands out
 * descriptors for reading or writing. Document ids map to files by stripping "primary:" and
 * resolving the rest under root, and id maps back, so every method depends on that shared static
 * root. await stands apart: it polls a CoreLog for the native core's calls.
 */
package com.rf.lighthouse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.io.FilesKt;

import org.robolectric.Robolectric;

/**
 * Test helper: a plain ContentProvider that answers like the external-storage documents provider over
 * a folder (id "primary:<path below root>"). A document named "locked" refuses changes
 * (SecurityException), one named "gone" reports a missing file as providers wrap it.
 */
public class FakeDocuments extends ContentProvider {
    /**
     * The platform's external-storage documents authority, so URIs built for that authority reach
     * this provider in tests.
     */
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Static so the provider instance Robolectric creates can find the folder; install must set it
     * before any query or call.
     */
    static File root;

    /**
     * Setting root comes first because setupContentProvider creates the provider and later calls
     * read root; a second install replaces the root for all instances.
     */
    public static void install(File root) {
        FakeDocuments.root = root;
        Robolectric.setupContentProvider(FakeDocuments.class, AUTHORITY);
    }

    /**
     * A tree URI rooted at the given document id; for example, "primary:" maps through file to
     * root itself.
     */
    public static Uri tree(String id) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, id);
    }

    /** The core's calls recorded from now on until one starts with prefix (at most 5 s). */
    public static List<String> await(CoreLog core, String prefix) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Polls at most 100 times with 50 ms sleeps, about 5 s in all. It stops after the first
        // batch holding a line with prefix, so later lines from that batch are returned too. On
        // timeout it returns everything it saw without failing.
        for (int i = 0; i < 100 && seen.stream().noneMatch(l -> l.startsWith(prefix)); i++) {
            Thread.sleep(50);
            seen.addAll(core.take());
        }
        return seen;
    }

    private static File file(Uri uri) {
        // The document id is a path below root once "primary:" is removed, so "primary:DCIM/a.jpg"
        // gives root/DCIM/a.jpg.
        return new File(root, DocumentsContract.getDocumentId(uri).substring("primary:".length()));
    }

    private static String id(File f) {
        // The inverse of file: the path relative to root after "primary:", so root itself has the
        // id "primary:".
        return "primary:" + root.toPath().relativize(f.toPath());
    }

    private static String mime(File f) {
        String type = URLConnection.guessContentTypeFromName(f.getName());
        // Directories always get the document-directory type; files get the type guessed from the
        // name, or application/octet-stream when none is known.
        return f.isDirectory() ? Document.MIME_TYPE_DIR : type != null ? type : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        File f = file(uri);
        // A URI ending in children lists the document's entries; otherwise there is one row if the
        // document exists and none if it does not.
        File[] rows = "children".equals(path.get(path.size() - 1)) ? f.listFiles()
                : f.exists() ? new File[] {f} : new File[0];
        MatrixCursor c = new MatrixCursor(projection);
        // Sorting by path keeps the row order stable whatever order the file system lists entries
        // in.
        Arrays.sort(rows);
        for (File r : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // Only the requested columns are filled; a directory gets a null size and an
                // unknown column gets null.
                switch (projection[i]) {
                    case Document.COLUMN_DOCUMENT_ID: row[i] = id(r); break;
                    case Document.COLUMN_DISPLAY_NAME: row[i] = r.getName(); break;
                    case Document.COLUMN_MIME_TYPE: row[i] = mime(r); break;
                    case Document.COLUMN_SIZE: row[i] = r.isDirectory() ? null : r.length(); break;
                    case Document.COLUMN_LAST_MODIFIED: row[i] = r.lastModified(); break;
                    default: row[i] = null;
                }
            }
            c.addRow(row);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every document call carries its target in EXTRA_URI: the parent folder for create, the
        // document itself for rename and delete.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File f = file(uri);
        // The name checks run before the method switch, so create, rename and delete aimed at
        // "locked" or "gone" all fail the same way.
        if (f.getName().equals("locked")) throw new SecurityException("no access to " + id(f));
        if (f.getName().equals("gone")) {
            throw new IllegalArgumentException("Failed: java.io.FileNotFoundException: Missing file for " + id(f));
        }
        File out;
        switch (method) {
            case "android:createDocument":
                // The new entry takes the requested display name inside f, made unique by free,
                // and the requested type chooses between a directory and an empty file.
                out = free(new File(f, extras.getString(Document.COLUMN_DISPLAY_NAME)));
                try {
                    if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                        out.mkdir();
                    } else {
                        out.createNewFile();
                    }
                } catch (IOException e) {
                    // An IOException from the file system reaches the caller as
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
                break;
            case "android:renameDocument":
                // A rename stays in the same parent and also takes a free name, so renaming onto
                // an existing sibling yields "name (1)".
                out = free(new File(f.getParentFile(), extras.getString(Document.COLUMN_DISPLAY_NAME)));
                f.renameTo(out);
                break;
            case "android:deleteDocument":
                // Delete removes a directory with its contents and answers an empty bundle
                // carrying no URI.
                FilesKt.deleteRecursively(f);
                return new Bundle();
            default:
                throw new UnsupportedOperationException(method);
        }
        Bundle answer = new Bundle();
        // The answer's URI keeps the caller's tree and points at the id of the new or renamed
        // file.
        answer.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id(out)));
        return answer;
    }

    /** f, or "name (n).ext" beside it when f exists. */
    private static File free(File f) {
        String name = f.getName();
        // A dot at index 0 does not start an extension, so ".nomedia" becomes ".nomedia (1)",
        // while "a.jpg" becomes "a (1).jpg" and then "a (2).jpg".
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int n = 1; f.exists(); n++) {
            f = new File(f.getParentFile(), name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The platform parses the mode string, such as "r", "w" or "wt", into open flags.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        File f = file(uri);
        // Null for a missing document.
        return f.exists() ? mime(f) : null;
    }

    /**
     * Plain inserts, deletes and updates are not part of the documents calls; they change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
