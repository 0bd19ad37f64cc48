/*
 * Exposes dragged items as read-only documents through the Storage Access Framework, without
 * listing any roots or children. A document id is resolved to a DraggedFile by
 * DraggedFiles.openDragged on each call. The display name and MIME type come from that record.
 * Size, last-modified time and content are read from the record's URI through the app's
 * ContentResolver. Only plain reads are served; write modes and thumbnails are refused.
 */
package com.rf.lighthouse.drag;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import unnamed.DragCache;
import unnamed.DraggedFile;
import unnamed.DraggedFiles;

/** Read-only document provider for dragged originals. Each document id resolves to an original
 *  whose content is opened read-only through the content resolver. */
public final class DragProvider extends DocumentsProvider {

    /**
     * Nothing is set up at creation because every lookup happens per call, so the provider reports
     * a successful start at once.
     */
    public boolean onCreate() { return true; }

    public Cursor queryRoots(String[] projection) {
        // The cursor has no rows, so a picker browsing this provider sees no roots; documents are
        // reached only through their ids.
        return new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
    }

    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        DraggedFile original = DraggedFiles.openDragged(documentId);
        if (projection == null) projection = DEFAULT_DOCUMENT_PROJECTION;
        Long size = null;
        Long lastModified = null;
        try {
            Context context = getContext();
            ContentResolver cr = context == null ? null : context.getContentResolver();
            if (cr != null) {
                // Index 0 is asked for as SIZE and index 1 as LAST_MODIFIED, matching the reads
                // below; the source provider may report either as null.
                Cursor cursor = cr.query(original.uri, new String[] {OpenableColumns.SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // A value read before a later failure is kept, so the size can be
                            // known while the date stays null.
                            if (!cursor.isNull(0)) size = cursor.getLong(0);
                            if (!cursor.isNull(1)) lastModified = cursor.getLong(1);
                        }
                    } finally { cursor.close(); }
                }
            }
        } catch (Exception e) {
            // Size and date stay unknown when the original cannot be queried.
        }
        // One value per requested column, in projection order; a column this provider does not
        // know gets null instead of failing the query.
        List<Object> row = new ArrayList<>(projection.length);
        for (String column : projection) {
            switch (column) {
                case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row.add(documentId); break;
                case OpenableColumns.DISPLAY_NAME: row.add(original.displayName); break;
                case DocumentsContract.Document.COLUMN_MIME_TYPE: row.add(original.mimeType); break;
                // Flags of 0 advertise no capabilities, so clients are not offered writing,
                // deleting, renaming or thumbnails.
                case DocumentsContract.Document.COLUMN_FLAGS: row.add(0); break;
                case OpenableColumns.SIZE: row.add(size); break;
                case DocumentsContract.Document.COLUMN_LAST_MODIFIED: row.add(lastModified); break;
                default: row.add(null); break;
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        cursor.addRow(row);
        return cursor;
    }

    /** Documents here have no children. */
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        // Empty for any parent id; the id is not even resolved.
        return new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
    }

    public String getDocumentType(String documentId) throws FileNotFoundException {
        return DraggedFiles.openDragged(documentId).mimeType;
    }

    /** Only read access is allowed; the original is opened as it is. */
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // The mode must be exactly "r"; "w", "rw", "wt" and even "rt" are refused with a
        // SecurityException before the id is resolved.
        if (!"r".equals(mode)) throw new SecurityException("the dragged originals are read-only");
        DraggedFile original = DraggedFiles.openDragged(documentId);
        Context context = getContext();
        ContentResolver cr = context == null ? null : context.getContentResolver();
        // The cancellation signal is passed on to the source provider. A missing context and a
        // null descriptor both end as a FileNotFoundException naming the original.
        ParcelFileDescriptor fd = cr == null ? null : cr.openFileDescriptor(original.uri, "r", signal);
        if (fd == null) throw new FileNotFoundException("the original is not readable: " + original.displayName);
        return fd;
    }

    public AssetFileDescriptor openDocumentThumbnail(String documentId, Point sizeHint, CancellationSignal signal) throws FileNotFoundException {
        // Always fails, matching the zero flags in queryDocument.
        throw new FileNotFoundException("no thumbnail");
    }

    public static final String[] DEFAULT_ROOT_PROJECTION = {
        DocumentsContract.Root.COLUMN_ROOT_ID,
        DocumentsContract.Root.COLUMN_FLAGS,
        DocumentsContract.Root.COLUMN_TITLE,
        DocumentsContract.Root.COLUMN_DOCUMENT_ID
    };

    /**
     * Default document columns; queryDocument fills each of them, with flags 0 and size and date
     * possibly null.
     */
    public static final String[] DEFAULT_DOCUMENT_PROJECTION = {
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        OpenableColumns.DISPLAY_NAME,
        DocumentsContract.Document.COLUMN_MIME_TYPE,
        OpenableColumns.SIZE,
        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
        DocumentsContract.Document.COLUMN_FLAGS
    };

    public static final DragCache draggedFiles = new DragCache(64, 0.75f, false);
    public static final SecureRandom random = new SecureRandom();
}
