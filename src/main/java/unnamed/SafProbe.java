/*
 * Runs timed probes of the Storage Access Framework against a granted document tree and writes
 * each result to Logcat and to a log file. runScenario picks a scenario by string. "perm" lists
 * the persisted grants and does one list and one create-write-delete. "run" times listings, reads,
 * path access, creates, write modes, renames, deletes and a foreign folder, then empties work/.
 * "watch" registers content observers on work/ for two 20-second halves. Most timed work goes
 * through timeRuns, which calls a block three times and logs the median. The static logFile is
 * shared by every instance, and log synchronizes on the instance it is called on.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;

import com.rf.lighthouse.probe.SafNative;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;

// Storage Access Framework probe: times listing, reading, writing and
// observing a document tree and logs the results.
public final class SafProbe {

    /**
     * Logcat tag shared by log and the stack trace in runProbe.
     */
    private static final String TAG = "lighthouse";

    /**
     * Fixed at construction: the three constants carry 1, 2 and 3, and ensureInstance uses 0.
     */
    public final byte kind;

    /**
     * Created lazily by ensureInstance.
     */
    public static SafProbe instance;
    public static SafProbe lastInstance;

    /**
     * runScenario sends all "run" and "watch" output through TYPE_TWO, while "perm" logs through
     * the receiver.
     */
    public static final SafProbe TYPE_ONE = new SafProbe((byte) 1);
    public static final SafProbe TYPE_TWO = new SafProbe((byte) 2);
    public static final SafProbe TYPE_THREE = new SafProbe((byte) 3);

    public SafProbe(byte kind) { this.kind = kind; }

    /**
     * Target of every file append in log; while it is unset or unwritable, the append fails inside
     * log's catch and only the Logcat copy remains.
     */
    public static File logFile;

    /**
     * Converts a System.nanoTime start into milliseconds with two decimals; a start 1,500,000 ns
     * ago yields "1.50". The default locale decides the decimal separator.
     */
    public static String elapsedMs(long t0) {
        return String.format("%.2f", (System.nanoTime() - t0) / 1_000_000.0);
    }

    /**
     * Class-level lock, so two racing callers cannot each create an instance.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) instance = new SafProbe((byte) 0);
    }

    /**
     * Instance lock keeps lines from one instance from interleaving in the file; the Logcat copy
     * gets the "[saf-probe] " prefix, the file copy does not.
     */
    public synchronized void log(String line) {
        Log.i(TAG, "[saf-probe] " + line);
        // Any append failure is swallowed so that logging can never abort a running probe.
        try { FileUtils.appendText(logFile, line + "\n"); }
        catch (Exception e) { /* ignore */ }
    }

    /**
     * Catches every Throwable, Errors included, and logs its simple class name and message, then
     * the full trace to Logcat; it does not rethrow, so later probes still run.
     */
    public void runProbe(String label, Runnable block) {
        try {
            block.run();
        } catch (Throwable t) {
            log("FAILED " + label + ": " + t.getClass().getSimpleName()
                + ": " + t.getMessage());
            Log.e(TAG, "saf-probe", t);
        }
    }

    // Runs the block three times and logs each time and the median.
    public void timeRuns(String label, Function<Object, Object> block) {
        // Exclusive range, so the run indices are 0, 1 and 2.
        IntRange runs = RangesKt.until(0, 3);
        ArrayList<Double> ms = new ArrayList<>(CollectionUtils.sizeOrDefault(runs));
        Iterator<?> iterator = runs.iterator();
        while (true) {
            IntIterator cursor = (IntIterator) iterator;
            if (!cursor.hasNext()) {
                break;
            }
            // The block gets the run index and must return a Number that is taken as that run's
            // time in milliseconds; any other return type makes the cast throw.
            ms.add(((Number) block.apply(Integer.valueOf(cursor.nextInt()))).doubleValue());
        }
        // With exactly three samples, index 1 of the sorted copy is the median: runs 4.0, 2.5 and
        // 3.1 sort to 2.5, 3.1, 4.0 and log "median 3.10 ms".
        log(label + ": runs " + ImmutableSets.joinToString(ms, " / ", new EntryFormatter((byte) 9), 30)
            + " ms, median "
            + String.format("%.2f", ImmutableSets.sorted(ms).get(1)) + " ms");
    }

    /**
     * Dispatches on scenario; a string that matches no case does nothing but log "end".
     */
    public void runScenario(Context context, Uri treeUri,
                             String scenario) {
        // Every Throwable, including checked ones from Thread.sleep and stream writes, is rethrown
        // unchanged by sneakyThrow, so no throws clause is needed.
        try {
        ContentResolver cr = context.getContentResolver();
        // Both lookups by name and document URIs are built from this store for the chosen tree.
        ContentStore store = new ContentStore(cr, treeUri);
        String root = (String) store.rootId;
        SafProbe probe = TYPE_TWO;
        switch (scenario) {
            case "perm" -> {
                // Lists every URI grant this app has persisted, with its read and write flags and
                // grant time.
                List<UriPermission> persisted =
                    context.getContentResolver()
                        .getPersistedUriPermissions();
                log("persisted permissions: "
                    + persisted.size());
                for (UriPermission p : persisted) {
                    log("  " + p.getUri()
                        + " read " + p.isReadPermission()
                        + " write " + p.isWritePermission()
                        + " time " + p.getPersistedTime());
                }

                // Each early return in this case leaves the method directly, so "end perm" is not
                // logged after a failure.
                String n100 = store.findChild(root, "n100");
                if (n100 == null) {
                    Checks.fail("n100 missing");
                    return;
                }
                // This timing covers only the listing of n100.
                long t0 = System.nanoTime();
                List<DocEntry> listing = store.listChildren(n100);
                log("perm: list n100 = " + listing.size()
                    + " entries in " + elapsedMs(t0)
                    + " ms");

                String work = store.findChild(root, "work");
                if (work == null) {
                    Checks.fail("work missing");
                    return;
                }
                // This timing covers the create, the write, the delete and the name query
                // together.
                t0 = System.nanoTime();
                Uri created = DocumentsContract.createDocument(
                    cr, store.documentUri(work),
                    "application/octet-stream", "perm-check.xmp");
                if (created == null) {
                    Checks.fail("createDocument returned null");
                    return;
                }
                // The "wt" mode writes and truncates; try-with-resources closes the stream before
                // the delete that follows.
                try (OutputStream os = cr.openOutputStream(
                        created, "wt")) {
                    os.write("perm".getBytes(Charsets.UTF_8));
                }
                boolean deleted = DocumentsContract.deleteDocument(cr, created);
                // The name is queried after the delete; a null result is logged as "(gone)".
                String name = store.queryString(created, OpenableColumns.DISPLAY_NAME);
                log("perm: create+write+delete " + (name == null ? "(gone)" : name) + " deleted " + deleted
                    + " in " + elapsedMs(t0) + " ms");
            }
            case "run" -> {
                // One query helper shared by all the listing and read tasks below.
                StoreQuery call = new StoreQuery(store, (byte) 7);
                probe.log("tree " + treeUri + " root " + root);
                // The all-files-access state is logged for context on the direct-path reads that
                // come later.
                probe.log("isExternalStorageManager "
                    + Environment.isExternalStorageManager());

                ArrayList<DocEntry> topLevel = store.listChildren(root);
                // The map capacity comes from the listing size, with a floor of 16.
                int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(topLevel));
                LinkedHashMap<String, DocEntry> byName =
                    new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (DocEntry c : topLevel) {
                    // Keyed by display name, so if two children share a name the later one wins.
                    byName.put(c.displayName, c);
                }
                // Sorted names joined with ", "; 62 is passed through as given.
                probe.log("root children: "
                    + ImmutableSets.joinToString(ImmutableSets.sorted(byName.keySet()), ", ", null, 62));

                // Lists each population twice: with the full projection and with id and name only.
                for (String name : new String[]{"n100", "n1000", "n5000"}) {
                    DocEntry d = byName.get(name);
                    if (d == null) {
                        probe.log(name + " missing");
                        continue;
                    }
                    String id = d.documentId;
                    // StoreTask fills the counter during the runs, and it is read only after
                    // timeRuns returns.
                    IntCounter count = new IntCounter();
                    probe.timeRuns("list " + name + " (5 columns, 1 query)",
                        new StoreTask(count, call, id, (byte) 1));
                    probe.log("list " + name + ": " + count.value + " entries");
                    // Same folder again, timed with the narrower projection the label names.
                    probe.timeRuns("list " + name + " (id+name only)", new QueryTask(call, id, (byte) 3));
                }

                // Recursive listing of a tree with subfolders.
                DocEntry deep = byName.get("deep");
                if (deep != null) {
                    String deepId = deep.documentId;
                    // Both counters are shared by the three runs and logged only after the runs
                    // end.
                    IntCounter files = new IntCounter();
                    IntCounter queries = new IntCounter();
                    probe.timeRuns("recursive deep/ (1 query per folder)",
                        new RecursiveListTask(files, queries, deepId, call));
                    probe.log("recursive deep/: " + queries.value + " folders (queries), "
                        + files.value + " files");
                    // pathOf returns null when no file-system path is derived, and then the
                    // java.io walk is skipped.
                    String deepPath = ContentStore.pathOf(deepId);
                    if (deepPath != null) {
                        probe.timeRuns("recursive deep/ by path (java.io.File.walk)",
                            new PathListTask(deepPath, (byte) 2));
                    }
                } else {
                    probe.log("deep missing");
                }

                DocEntry n100 = byName.get("n100");
                if (n100 != null) {
                    List<DocEntry> kids =
                        store.listChildren(n100.documentId);
                    ArrayList<DocEntry> files = new ArrayList<>();
                    for (DocEntry c : kids) {
                        // Keeps only non-directory entries; each entry's mimeType must be non-null
                        // for this comparison.
                        if (!c.mimeType
                            .equals(DocumentsContract.Document.MIME_TYPE_DIR))
                            files.add(c);
                    }
                    // At most 100 files are read, in NameComparator order.
                    int readMax = 100;
                    ArrayList<DocEntry> order =
                        new ArrayList<>(
                            files.stream()
                                .sorted(new NameComparator((byte) 1))
                                .limit(readMax)
                                .toList());
                    // On an empty list firstOrNull gives null, and the size is logged as "null".
                    DocEntry firstFile = ImmutableSets.firstOrNull(order);
                    probe.log("open+read 64 KB: "
                        + order.size() + " files of "
                        + String.valueOf(firstFile != null ? Long.valueOf(firstFile.size) : null) + " B");

                    // One 64 KB buffer is reused across every file and all three runs.
                    byte[] rbuf = new byte[64 * 1024];
                    probe.timeRuns("open fd + read 64 KB, per file (SAF)",
                        new StoreTask(order, call, rbuf, (byte) 0));

                    // Reads the same files through their file-system path, if that path is readable.
                    DocEntry first = ImmutableSets.firstOrNull(order);
                    if (first != null) {
                        // A single native read on the first file's path, whose result string is
                        // logged as it is.
                        String path = ContentStore.pathOf(
                            first.documentId);
                        if (path != null) {
                            probe.log("path read probe " + path + ": "
                                + SafNative.pathRead(path, 64 * 1024));
                        }
                        // Files without a derivable path are skipped, so paths can be shorter than
                        // order.
                        ArrayList<String> paths = new ArrayList<>();
                        for (DocEntry e : order) {
                            String p = ContentStore.pathOf(e.documentId);
                            if (p != null) {
                                paths.add(p);
                            }
                        }
                        // The direct-path timing runs only when a native read of the first path
                        // returns a string starting with "ok".
                        if (!paths.isEmpty()
                            && FlagUtils.startsWith(SafNative.pathRead(paths.get(0), 64 * 1024), "ok")) {
                            probe.timeRuns("open path + read 64 KB, per file (direct path, native)",
                                new OperationFunction(paths, call, (byte) 4));
                        } else {
                            probe.log("open path + read 64 KB (direct path): not possible"
                                + " without the permission (see errno above)");
                        }
                    }
                }

                // Opens the first file by name through a descriptor in each mode and logs the
                // native report on it.
                DocEntry again = byName.get("n100");
                if (again != null) {
                    ArrayList<DocEntry> listed = store.listChildren(again.documentId);
                    ArrayList<DocEntry> plainFiles = new ArrayList<>();
                    for (DocEntry c : listed) {
                        if (!c.mimeType.equals(DocumentsContract.Document.MIME_TYPE_DIR)) {
                            plainFiles.add(c);
                        }
                    }
                    // Picks the least display name by String.compareTo, which orders by UTF-16
                    // code units; "a10" sorts before "a9".
                    DocEntry sample = null;
                    for (DocEntry c : plainFiles) {
                        if (sample == null || sample.displayName.compareTo(c.displayName) > 0) {
                            sample = c;
                        }
                    }
                    if (sample != null) {
                        // Opens the file read-only, then read-write; a null descriptor breaks the
                        // loop, so "rw" is not tried after "r" returns null.
                        for (String mode : new String[]{"r", "rw"}) {
                            long t0 = System.nanoTime();
                            // try-with-resources closes the descriptor after the native report, so
                            // the native side only borrows the fd number.
                            try (ParcelFileDescriptor pfd =
                                    cr.openFileDescriptor(store.documentUri(sample.documentId), mode)) {
                                if (pfd == null) {
                                    probe.log("fd " + mode + ": null");
                                    break;
                                }
                                probe.log("fd " + mode + " " + sample.displayName + ": opened in "
                                    + elapsedMs(t0) + " ms, fd " + pfd.getFd());
                                String report = SafNative.fdReport(pfd.getFd(), 64 * 1024);
                                // Trailing whitespace is dropped, then the report is logged line by line.
                                int end = report.length();
                                // Walks back over trailing whitespace: "ok\nsize 10\n\n" is cut to
                                // "ok\nsize 10", so no empty lines get logged.
                                while (end > 0 && CharsKt.isWhitespace(report.charAt(end - 1))) {
                                    end--;
                                }
                                LineIterator lines = new LineIterator(report.substring(0, end));
                                while (lines.hasNext()) {
                                    probe.log("  fd " + mode + " " + (String) lines.next());
                                }
                            }
                        }
                    }
                }

                // Lists each population through its file-system path, if one exists.
                for (String name : new String[]{"n100", "n1000", "n5000"}) {
                    DocEntry d = byName.get(name);
                    if (d == null) continue;
                    String path = ContentStore.pathOf(d.documentId);
                    if (path == null) continue;
                    // The native result is always logged, and only an "ok"-prefixed result goes on
                    // to the two timed path listings.
                    String reason = SafNative.pathList(path);
                    probe.log("path list " + name + " (" + path + "): " + reason);
                    if (!FlagUtils.startsWith(reason, "ok")) continue;
                    probe.timeRuns("path list " + name + " (opendir+stat, native)",
                        new PathListTask(path, (byte) 3));
                    probe.timeRuns("path list " + name + " (java.io.File.listFiles + length + lastModified)",
                        new PathListTask(path, (byte) 4));
                }

                // Creates files of various names and MIME types.
                ContentStore byId = new ContentStore(store);
                String work = (String) byId.workId;
                for (ValuePair f : new ValuePair[]{new ValuePair("application/octet-stream", "n1.xmp"),
                        new ValuePair("application/rdf+xml",
                                "n2.xmp"),
                        new ValuePair("application/xml",
                                "n3.xmp"),
                        new ValuePair("text/xml",
                                "n4.xmp"),
                        new ValuePair("text/plain",
                                "n5.xmp"),
                        new ValuePair("application/octet-stream", "n6.ARW.xmp"),
                        new ValuePair("application/octet-stream", "n7.NEF.xmp"),
                        new ValuePair("image/jpeg", "n8.JPG"),
                        new ValuePair("image/x-sony-arw",
                                "n9.ARW"),
                        new ValuePair("application/octet-stream", ".n10.xmp.tmp"),
                        new ValuePair("application/octet-stream", "n11 citt\u00e0 \u00abx\u00bb.xmp")}) {
                    // first holds the MIME type and second holds the display name.
                    String mime = (String) f.first;
                    String name = (String) f.second;
                    // Each case runs through ContentStore.check under a label naming the MIME type
                    // and the name.
                    ContentStore.check("name " + mime + " \u00ab" + name + "\u00bb",
                        new CreateTask(byId, mime, name));
                }

                // Writes with each open mode.
                for (String mode : new String[]{"w", "wt", "rwt"}) {
                    // One check per open mode, each labelled as an 8000 B write followed by a 2000
                    // B write.
                    ContentStore.check("mode \u00ab" + mode + "\u00bb 8000 B then 2000 B",
                        new ModeTask(byId, mode, (byte) 1));
                }

                // Folder mtime is read before and after the timed create; either value may be null
                // and is logged as is.
                Long before = store.lastModified(store.documentUri(work));
                probe.timeRuns("create foo.jpg + write 128 KB", new WriteTask(byId, (byte) 0));
                Long after = store.lastModified(store.documentUri(work));
                probe.log("work/ mtime before " + before + " after " + after);
                probe.timeRuns("create foo.xmp (octet-stream) + write 4 KB \u00abwt\u00bb",
                    new WriteTask(byId, (byte) 1));
                // Fresh name-to-id map of work/ for the overwrite and rename steps; later
                // duplicates win.
                ArrayList<DocEntry> createdEntries = store.listChildren(work);
                int namesCapacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(createdEntries));
                LinkedHashMap<String, String> names =
                    new LinkedHashMap<>(namesCapacity < 16 ? 16 : namesCapacity);
                for (DocEntry c : createdEntries) {
                    names.put(c.displayName, c.documentId);
                }
                probe.log("work/ after create: "
                    + ImmutableSets.joinToString(ImmutableSets.sorted(names.keySet()), ", ", null, 62));

                probe.timeRuns("overwrite foo.xmp \u00abwt\u00bb 6 KB", new DocumentRenameStep(byId, names, (byte) 0));
                ContentStore.check("createDocument on existing foo0.xmp", new FolderTask(byId, (byte) 0));
                // Throws NullPointerException when foo1.xmp is absent, which ends the scenario
                // through the outer catch.
                String existing = Objects.requireNonNull(names.get("foo1.xmp"));
                // A dot-prefixed temporary filled with 5000 bytes, then renamed onto the existing
                // foo1.xmp by the next check.
                Uri tmp = byId.create(work, "application/octet-stream", ".foo1.xmp.tmp");
                byId.write(tmp, ContentStore.filler(5000), "wt");
                ContentStore.check("rename .foo1.xmp.tmp onto existing foo1.xmp",
                    new CreateTask(byId, tmp, existing, (byte) 1));
                ArrayList<DocEntry> nowEntries = store.listChildren(work);
                ArrayList<String> nowNames = new ArrayList<>(CollectionUtils.sizeOrDefault(nowEntries));
                for (DocEntry c : nowEntries) {
                    nowNames.add(c.displayName);
                }
                probe.log("work/ now: " + ImmutableSets.joinToString(ImmutableSets.sorted(nowNames), ", ", null, 62));

                probe.timeRuns("rename foo.jpg\u2192bar.jpg + foo.xmp\u2192bar.xmp",
                    new DocumentRenameStep(byId, names, (byte) 1));
                // A fresh listing is taken after the renames so that the delete step gets ids
                // keyed by the current names.
                ArrayList<DocEntry> renamedEntries = store.listChildren(work);
                int renamedCapacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(renamedEntries));
                LinkedHashMap<String, String> renamed =
                    new LinkedHashMap<>(renamedCapacity < 16 ? 16 : renamedCapacity);
                for (DocEntry c : renamedEntries) {
                    renamed.put(c.displayName, c.documentId);
                }
                probe.timeRuns("delete bar.jpg + bar.xmp", new DocumentRenameStep(byId, renamed, (byte) 2));

                ContentStore.check("subfolders", new FolderTask(byId, (byte) 1));

                // The foreign-folder checks run only when a child named "foreign" exists under the
                // root.
                String foreign = store.findChild(root, "foreign");
                if (foreign == null) {
                    probe.log("foreign missing");
                } else {
                    ArrayList<DocEntry> foreignEntries = store.listChildren(foreign);
                    int foreignCapacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(foreignEntries));
                    LinkedHashMap<String, String> fids =
                        new LinkedHashMap<>(foreignCapacity < 16 ? 16 : foreignCapacity);
                    for (DocEntry c : foreignEntries) {
                        fids.put(c.displayName, c.documentId);
                    }
                    ContentStore.check("foreign: sidecar OTHER_1.xmp", new ModeTask(byId, foreign, (byte) 0));
                    ContentStore.check("foreign: rename OTHER_2.jpg\u2192OTHER_2b.jpg\u2192OTHER_2.jpg",
                        new ForeignTask(byId, fids, (byte) 0));
                    ContentStore.check("foreign: overwrite OTHER_1.jpg \u00abwt\u00bb",
                        new ForeignTask(byId, fids, (byte) 1));
                    ContentStore.check("foreign: delete OTHER_3.jpg", new ForeignTask(byId, fids, (byte) 2));
                }

                // Each deletion failure is swallowed on its own so the remaining children are
                // still tried. This cleanup is skipped if anything earlier in "run" threw.
                for (DocEntry c : store.listChildren(work)) {
                    try {
                        DocumentsContract.deleteDocument(cr,
                            store.documentUri(c.documentId));
                    } catch (Exception e) { /* ignore */ }
                }
                probe.log("work/ cleaned: "
                    + store.listChildren(work).size() + " left");
            }
            case "watch" -> {
                String work = store.findChild(root, "work");
                if (work == null) {
                    probe.log("work missing");
                } else {
                    // A dedicated looper thread delivers observer callbacks while this thread
                    // sleeps.
                    HandlerThread ht =
                        new HandlerThread("saf-watch");
                    ht.start();
                    Handler h =
                        new Handler(ht.getLooper());
                    // Both observers get the same wall-clock start.
                    long t0 = System.currentTimeMillis();
                    ContentObs obs =
                        new ContentObs(h,
                            "observer", t0);
                    // Passing true also reports changes to descendants of the children URI.
                    cr.registerContentObserver(
                        store.childrenUri(work),
                        true, obs);

                    // A second observer registered on a cursor over the same children.
                    Cursor cur = cr.query(store.childrenUri(work), ContentStore.projection, null, null, null);
                    // Shares the handler and start time with the first observer, so their reports
                    // can be compared.
                    ContentObs obs2 =
                        new ContentObs(h, "cursor",
                            t0);
                    // A null cursor only skips the second observer; the armed log records whether
                    // it exists.
                    if (cur != null) {
                        cur.registerContentObserver(obs2);
                    }

                    // The announced 40000 ms matches the two 20-second sleeps below.
                    probe.log("watch: armed on "
                        + store.childrenUri(work) + " for 40000 ms"
                        + " (cursor " + (cur != null) + ")");
                    // First half: no changes of our own.
                    Thread.sleep(20_000);
                    // Second half: the probe's own create + delete.
                    probe.log("watch: own create+delete now");
                    // The probe's own create and delete in the second half; a null URI skips the
                    // delete.
                    Uri created = DocumentsContract.createDocument(
                        cr, store.documentUri(work),
                            "application/octet-stream", "watch-own.xmp");
                    if (created != null) {
                    DocumentsContract.deleteDocument(
                        cr, created);
                    }
                    // Second half, during which notifications from the create and delete can
                    // arrive.
                    Thread.sleep(20_000);
                    // The observer is unregistered before the cursor is closed, and the cursor is
                    // closed only if it was opened.
                    if (cur != null) {
                        cur.unregisterContentObserver(obs2);
                        cur.close();
                    }
                    // quitSafely lets queued callbacks finish before the looper thread stops.
                    cr.unregisterContentObserver(obs);
                    ht.quitSafely();
                    probe.log("watch: done");
                }
            }
            default -> { }
        }
        // Reached only when the chosen case finishes without returning early or throwing.
        log("end " + scenario);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
