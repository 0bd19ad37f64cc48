/*
 * Runs one timed Storage Access Framework operation on the file pair numbered by the Integer
 * passed to apply, and returns the elapsed milliseconds as a Double. The mode picks the operation:
 * overwrite fooN.xmp, rename fooN.jpg and fooN.xmp to barN, or delete barN.jpg and barN.xmp.
 * Document ids come from the names map, which this class reads but never updates. Each operation
 * logs its outcome through SafProbe.TYPE_TWO.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.function.Function;

public final class DocumentRenameStep implements Function<Object, Object> {
    /**
     * 0 selects the overwrite, 1 selects the rename, and any other value selects the delete.
     */
    public final byte mode;

    /**
     * store.delegate must be a ContentStore whose own delegate is a ContentResolver, because every
     * branch casts through both levels.
     */
    public final ContentStore store;

    /**
     * Keys are display names such as foo3.xmp and values are the document ids passed to
     * documentUri; a missing key makes requireNonNull throw a NullPointerException.
     */
    public final LinkedHashMap names;

    public DocumentRenameStep(ContentStore store, LinkedHashMap names, byte mode) {
        this.mode = mode;
        this.store = store;
        this.names = names;
    }
    @Override
    public final Object apply(Object obj) {
        try {
            switch (mode) {
                case 0:
                {
                    // Unboxing the Object argument needs an Integer; any other type throws a
                    // ClassCastException, which propagates unchanged.
                    int j = (int) obj;
                    final ContentStore raw = (ContentStore) store.delegate;
                    Uri uri = raw.documentUri((String) Objects.requireNonNull(names.get("foo" + j + ".xmp")));
                    // The modification time is read before the write, so the log can show the
                    // before and after values.
                    final Long mtime = raw.lastModified(uri);
                    // Only the write is timed; the size and mtime queries that follow are outside
                    // the measured span.
                    long now = System.nanoTime();
                    // Writes 6000 filler bytes in mode "wt" (write and truncate in Android's
                    // file-mode strings).
                    store.write(uri, ContentStore.filler(6000), "wt");
                    // The nanosecond difference is divided by 1e6 to give milliseconds; for
                    // example, 2,500,000 ns becomes 2.5.
                    double elapsedMs = (System.nanoTime() - now) / 1e6;
                    Long s = raw.size(uri);
                    Long mtime2 = raw.lastModified(uri);
                    SafProbe.TYPE_TWO.log(("  foo" + j + ".xmp size " + s + " mtime " + mtime + " -> " + mtime2));
                    return Double.valueOf(elapsedMs);
                }
                case 1:
                {
                    int i = (int) obj;
                    long start = System.nanoTime();
                    // renameDocument returns the renamed document's URI or null, and the log below
                    // checks for null before reading the id or display name.
                    final Uri jpgUri = DocumentsContract.renameDocument(
                            ((ContentResolver) ((ContentStore) store.delegate).delegate),
                            ((ContentStore) store.delegate).documentUri((String) Objects.requireNonNull(names.get("foo" + i + ".jpg"))),
                            "bar" + i + ".jpg"
                    );
                    final Uri xmpUri = DocumentsContract.renameDocument(
                            ((ContentResolver) ((ContentStore) store.delegate).delegate),
                            ((ContentStore) store.delegate).documentUri((String) Objects.requireNonNull(names.get("foo" + i + ".xmp"))),
                            "bar" + i + ".xmp"
                    );
                    // The timed span covers both renames but none of the display-name queries made
                    // for the log.
                    double elapsedMs = (System.nanoTime() - start) / 1e6;
                    SafProbe.TYPE_TWO.log((
                            ("  rename " + i + ": jpg id ")
                                    + names.get("foo" + i + ".jpg")
                                    + " -> "
                                    + (jpgUri != null ? DocumentsContract.getDocumentId(jpgUri) : null)
                                    + " «"
                                    + (jpgUri != null ? ((ContentStore) store.delegate).queryString(jpgUri, "_display_name") : null)
                                    + "»; xmp -> "
                                    + (xmpUri != null ? DocumentsContract.getDocumentId(xmpUri) : null)
                                    + " «"
                                    + (xmpUri != null ? ((ContentStore) store.delegate).queryString(xmpUri, "_display_name") : null)
                                    + "»; old uri name «"
                                    + ((ContentStore) store.delegate).queryString(
                                    ( ((ContentStore) store.delegate).documentUri((String) Objects.requireNonNull(names.get("foo" + i + ".jpg"))) ),
                                    "_display_name"
                            )
                                    + "»"
                    ));
                    return Double.valueOf(elapsedMs);
                }
                default:
                {
                    // The delete looks up barN keys, so names must already hold entries under the
                    // renamed names; apply itself never adds them.
                    int i = (int) obj;
                    long start = System.nanoTime();
                    final boolean jpgDeleted = DocumentsContract.deleteDocument(
                            ((ContentResolver) ((ContentStore) store.delegate).delegate),
                            ((ContentStore) store.delegate).documentUri((String) Objects.requireNonNull(names.get("bar" + i + ".jpg")))
                    );
                    final boolean xmpDeleted = DocumentsContract.deleteDocument(
                            ((ContentResolver) ((ContentStore) store.delegate).delegate),
                            ((ContentStore) store.delegate).documentUri((String) Objects.requireNonNull(names.get("bar" + i + ".xmp")))
                    );
                    double elapsedMs = (System.nanoTime() - start) / 1e6;
                    // Each boolean is the result returned by deleteDocument for its file.
                    SafProbe.TYPE_TWO.log("  delete " + i + ": " + jpgDeleted + " " + xmpDeleted);
                    return Double.valueOf(elapsedMs);
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including unchecked exceptions and errors, reaches the caller
            // unchanged; the RuntimeException return type only satisfies the compiler because
            // sneakyThrow always throws.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions from DocumentsContract without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked at run time, so any Throwable passes
        // through.
        throw (T) thrown;
    }
}
