package com.rf.lighthouse.drag;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import kotlin.collections.IntIterator;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.ranges.RangesKt;

import unnamed.DraggedFile;
import unnamed.DropThreadFactory;
import unnamed.DropThreadTask;
import unnamed.FileUtils;
import unnamed.FlagUtils;
import unnamed.GridDragShadow;
import unnamed.HashArrayUtils;
import unnamed.Initializer;
import unnamed.ImmutableSets;
import unnamed.IntArrays;
import unnamed.StartupTask;
import unnamed.ValuePair;

public final class DragBridge implements Function<String[], String>, View.OnDragListener {

    public static final DragBridge INSTANCE = new DragBridge();
    private DragBridge() {}

    /**
     * Marker set as the {@code localState} of a grid drag; it tells drags out of our own grid
     * apart from drags that come from another app.
     */
    public static final String MARKER = "com.imagebrowser.dragSource=skiagrid";

    private static final String TAG = "lighthouse";

    /** Whether {@link #install} already ran its one-time setup. */
    private static boolean installed;

    /** Local paths of the grid drag in progress, handed to the native side on hover and drop. */
    private static volatile String[] localPaths = new String[0];

    /** MIME types under which other apps offer XMP sidecars. */
    private static final Set<String> XMP_MIMES = ImmutableSets.setOf(new String[]{"application/rdf+xml", "application/xmp+xml",
            "application/x-xmp"});

    /** Handler of the UI thread. */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Single background thread for content resolver work (cf. {@link #resolve}). */
    private static final ExecutorService io = Executors.newSingleThreadExecutor(new DropThreadFactory((byte) 0));

    /** View behind {@link #install} - held in {@link WeakReference}, read by {@link #start}. */
    private static WeakReference<View> view = new WeakReference<>(null);

    /** Offset in pixels above the grid, subtracted from drag coordinates. */
    private static Initializer topInset = new StartupTask((byte) 7);

    /** Hands the bridge to the native side, which calls it with {@code start} requests. */
    private static native void nativeInstall(Function<String[], String> bridge);

    /** A drag hovers over our window at the given position, in dp. */
    private static native void nativeOver(float x, float y, String[] paths, boolean isLocal);

    /** A drop at the given position, in dp, with the resolved paths. */
    private static native void nativeDrop(float x, float y, String[] paths, boolean isLocal);

    /** The drag left the window or ended. */
    private static native void nativeExit();

    /**
     * Virtual path of a document inside a granted tree. Empty string = no match, the uri is used
     * as is.
     */
    private static native String nativeVirtualPath(String authority, String rootId, String documentId);

    /** Clears the cache folder of dropped files. */
    public static void clearDropCache(View view) {
        FileUtils.deleteRecursively(new File(view.getContext().getCacheDir(), "drop"));
    }

    /** Top inset used until {@link #install} provides one. */
    public static float defaultTopInset() {
        return 0f;
    }

    public static Thread newDropThread(Runnable r) {
        return new Thread(r, "lighthouse-drop");
    }

    /**
     * Entry point for native calls: {@code start} followed by five fields per item. Returns an
     * error message, or an empty string once the drag was asked to start.
     */
    @Override
    public String apply(String[] args) {
        // A missing first argument gives "unknown verb null".
        if (!HashArrayUtils.areEqual(IntArrays.getOrNull(args, 0), "start")) {
            return "unknown verb " + IntArrays.getOrNull(args, 0);
        } else {
            return start(IntArrays.drop(args, 1));
        }
    }

    /**
     * May be called again with a new view. The view and inset are always replaced and a
     * DropThreadTask is always queued, while the provider reset and nativeInstall run only once.
     */
    public void install(View view, Initializer topInset) {
        DragBridge.view = new WeakReference<>(view);
        DragBridge.topInset = topInset;
        view.setOnDragListener(this);
        io.execute(new DropThreadTask(view, (byte) 1));
        if (installed) {
            return;
        }
        // The provider starts out disabled; start() enables it again when a drag out needs it.
        Context context = view.getContext();
        PackageManager packageManager = context.getPackageManager();
        ComponentName component = new ComponentName(context, DragProvider.class);
        try {
            // Only an explicitly enabled state is reset. The default state from the manifest is
            // left unchanged.
            if (packageManager.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Throwable ignored) {
            // best effort
        }
        nativeInstall(this);
        installed = true;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        float density = view.getResources().getDisplayMetrics().density;
        // getLocalState() is null for drags started by other apps, so only drags begun by start()
        // with the marker string count as local.
        boolean local = HashArrayUtils.areEqual(event.getLocalState(), MARKER);
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED -> {
                // Returning false here means this view gets no further events for this drag, so a
                // clip offering only text types is never hovered or dropped.
                return local || accepts(event.getClipDescription());
            }
            case DragEvent.ACTION_DRAG_LOCATION ->
                    nativeOver(event.getX() / density,
                            (event.getY() - ((Number) topInset.initialize()).floatValue()) / density,
                            hint(event, local), local);
            case DragEvent.ACTION_DROP -> {
                return drop(view, event, local, density);
            }
            case DragEvent.ACTION_DRAG_EXITED -> nativeExit();
            case DragEvent.ACTION_DRAG_ENDED -> {
                nativeExit();
                if (local) {
                    Log.i(TAG, "[drag] grid drag out ended: " + (event.getResult() ? "dropped" : "cancelled"));
                    // Cleared so the paths of a finished grid drag are never reported for a later
                    // drag.
                    localPaths = new String[0];
                }
            }
        }
        return true;
    }

    /** Whether a drag from elsewhere carries something other than plain text, HTML or an intent. */
    private boolean accepts(ClipDescription desc) {
        if (desc == null) {
            return false;
        }
        // The first MIME type that is not plain text, HTML or an intent makes the drag acceptable.
        Iterator indices = RangesKt.until(0, desc.getMimeTypeCount()).iterator();
        while (indices.hasNext()) {
            String mime = desc.getMimeType(((IntIterator) indices).nextInt());
            if (HashArrayUtils.areEqual(mime, "text/plain") || HashArrayUtils.areEqual(mime, "text/html")
                    || HashArrayUtils.areEqual(mime, "text/vnd.android.intent")) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** Placeholder paths while an external drag hovers; the real ones are only known on drop. */
    private String[] hint(DragEvent event, boolean local) {
        if (local) {
            return localPaths;
        }
        ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return new String[0];
        }
        int n = desc.getMimeTypeCount();
        String[] path = new String[n];
        for (int i = 0; i < n; i++) {
            String mime = desc.getMimeType(i);
            String name;
            if (XMP_MIMES.contains(mime)) {
                // One placeholder is made per offered MIME type, not per item. For example,
                // image/jpeg becomes "/drop/pending.jpg", an unknown type becomes
                // "/drop/pending.bin", and a directory becomes "/drop/pending".
                name = "pending.xmp";
            } else if (HashArrayUtils.areEqual(mime, "vnd.android.document/directory")) {
                name = "pending";
            } else {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                name = "pending." + (ext != null ? ext : "bin");
            }
            name = "/drop/" + name;
            path[i] = name;
        }
        return path;
    }

    private boolean drop(View view, DragEvent event, boolean local, float density) {
        float x = event.getX() / density;
        float py = (event.getY() - ((Number) topInset.initialize()).floatValue()) / density;
        if (local) {
            nativeDrop(x, py, localPaths, true);
            // A local drop counts as handled only when the grid drag carried paths.
            return localPaths.length != 0;
        }
        ClipData clip = event.getClipData();
        if (clip == null) {
            return false;
        }
        Context context = view.getContext();
        // requestDragAndDropPermissions is an Activity method, so a view whose context is not
        // itself an Activity refuses external drops.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return false;
        }
        List<Uri> uris = new java.util.ArrayList<>();
        Iterator indices = RangesKt.until(0, clip.getItemCount()).iterator();
        while (indices.hasNext()) {
            Uri uri = clip.getItemAt(((IntIterator) indices).nextInt()).getUri();
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        // Requested while the drop event is still being handled on the UI thread. The grants are
        // held until the background resolution has read every uri, and then released there.
        DragAndDropPermissions perms = activity.requestDragAndDropPermissions(event);
        ContentResolver resolver = activity.getContentResolver();
        // Readable document trees the user granted us earlier: (authority, tree document id).
        List<ValuePair> trees = new java.util.ArrayList<>();
        for (UriPermission permission : resolver.getPersistedUriPermissions()) {
            if (permission.isReadPermission() && DocumentsContract.isTreeUri(permission.getUri())) {
                String treeAuthority = permission.getUri().getAuthority();
                trees.add(new ValuePair(
                        treeAuthority != null ? treeAuthority : "",
                        DocumentsContract.getTreeDocumentId(permission.getUri())
                ));
            }
        }
        Context app = activity.getApplicationContext();
        // Content of another app is read off the UI thread.
        io.execute(() -> {
            List<String> pathList = new java.util.ArrayList<>();
            for (Uri uri : uris) {
                // io is single-threaded, so uris are resolved one at a time, in clip order, and
                // after any earlier queued work.
                pathList.add(resolve(app, resolver, uri, trees));
            }
            String[] res = pathList.toArray(new String[0]);
            if (perms != null) {
                perms.release();
            }
            Log.i(TAG, "[drag] drop from another app: " + uris.size() + " item(s) → " + IntArrays.describe(res));
            nativeDrop(x, py, res, false);
        });
        // Returns true at once, before any uri is resolved. The native side gets its paths later
        // from the io thread, not from the UI thread as for a local drop.
        return true;
    }

    /**
     * Path handed to the native side for a dropped uri: XMP and ACR sidecars are copied into the
     * cache, documents inside a granted tree get their virtual path, anything else stays a uri.
     */
    private String resolve(Context context, ContentResolver resolver, Uri uri, List<ValuePair> trees) {
        String name = displayName(resolver, uri);
        if (FlagUtils.endsWith(name, true, ".xmp") || FlagUtils.endsWith(name, true, ".acr")) {
            try {
                // Each copy gets its own folder named by the current millisecond, so sidecars with
                // the same name do not overwrite each other.
                File file = new File(context.getCacheDir(), "drop/" + System.currentTimeMillis());
                file.mkdirs();
                // A '/' in a display name would create subfolders, so "a/b.xmp" is stored as
                // "a_b.xmp".
                file = new File(file, Objects.requireNonNull(name.replace('/', '_')));
                // A second copy of that name in the same millisecond gets a folder of its own.
                if (file.exists()) {
                    file = new File(Files.createTempDirectory(file.getParentFile().toPath(), "").toFile(), file.getName());
                }
                try (InputStream in = resolver.openInputStream(uri)) {
                    // With no stream the file is never created, isFile() is false, and the uri
                    // goes through the tree lookup below instead.
                    if (in != null) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        }
                    }
                }
                if (file.isFile()) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                Log.w(TAG, "[drag] the dropped sidecar could not be read: "
                        + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            if (authority == null) {
                authority = "";
            }
            String documentId = DocumentsContract.getDocumentId(uri);
            for (ValuePair tree : trees) {
                String treeAuthority = (String) tree.first;
                String rootId = (String) tree.second;
                // Root ids such as "primary:" already end with the separator.
                String prefix = FlagUtils.endsWith(rootId, false, ":") ? rootId : rootId.concat("/");
                if (HashArrayUtils.areEqual(treeAuthority, authority)
                        && (HashArrayUtils.areEqual(documentId, rootId) || documentId.startsWith(prefix))) {
                    String relative = nativeVirtualPath(treeAuthority, rootId, documentId);
                    // An empty result means the native side had no match for this tree, so the
                    // next tree is tried and the uri string is the last resort.
                    if (!relative.isEmpty()) {
                        return relative;
                    }
                }
            }
        }
        return uri.toString();
    }

    /** Display name of a document, else the last path segment of its uri, else "". */
    private String displayName(ContentResolver resolver, Uri uri) {
        try {
            Cursor cursor = resolver.query(uri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                String name;
                try {
                    name = cursor.moveToFirst() ? cursor.getString(0) : null;
                } catch (Throwable e) {
                    // The cursor is closed before rethrowing. An Exception then reaches the outer
                    // catch and falls back to the last path segment.
                    CloseableKt.closeFinally(cursor, e);
                    throw e;
                }
                cursor.close();
                if (name != null) {
                    return name;
                }
            }

            String lastSegment = uri.getLastPathSegment();
            if (lastSegment != null) {
                return lastSegment;
            }

            return "";
        } catch (Exception e) {
            String lastSegment = uri.getLastPathSegment();
            if (lastSegment != null) {
                return lastSegment;
            }
        }

        // Reached only when the query threw and the uri has no last path segment.
        return "";
    }

    /**
     * Starts a drag out of the grid. Items come as groups of five fields: authority, tree id,
     * document id, name and local path.
     */
    private String start(List<String> paths) {
        View view = DragBridge.view.get();

        if (view == null) {
            return "no view";
        } else {
            // Groups of five fields; the last group may be shorter.
            List<List<String>> chunks;
            int size = paths.size();
            // Capacity is the number of groups rounded up. For 12 fields this is 3 groups of
            // 5, 5 and 2.
            chunks = new java.util.ArrayList<>(size / 5 + (size % 5 == 0 ? 0 : 1));
            // The offset >= 0 check stops the loop if offset + 5 wraps past Integer.MAX_VALUE.
            for (int offset = 0; offset >= 0 && offset < size; offset += 5) {
                int count = size - offset;
                if (5 <= count) {
                    count = 5;
                }
                List<String> chunk = new java.util.ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    chunk.add(paths.get(i + offset));
                }
                chunks.add(chunk);
            }

            List<List<String>> lists = new java.util.ArrayList<>();

            for (List<String> chunk : chunks) {
                // A short trailing group is dropped, so 12 fields yield 2 items.
                if (chunk.size() == 5) {
                    lists.add(chunk);
                }
            }

            if (lists.isEmpty()) {
                return "nothing to drag";
            } else {
                List<Uri> uris = new java.util.ArrayList<>();

                for (List<String> p : lists) {
                    Uri uri = DocumentsContract.buildDocumentUriUsingTree((Uri) DocumentsContract.buildTreeDocumentUri(p.get(0), p.get(1)), (String) p.get(2));

                    uris.add(uri);
                }

                List<String> names = new java.util.ArrayList<>();

                for (List<String> list : lists) {
                    String name = list.get(3);
                    names.add(name);
                }

                List<String> localPathList = new java.util.ArrayList<>();

                for (List<String> p : lists) {
                    String localPath = p.get(4);
                    localPathList.add(localPath);
                }

                String[] localPathArray = localPathList.toArray(new String[0]);

                // This must match the authority DragProvider is declared under.
                // MATCH_DISABLED_COMPONENTS lets the lookup find it while it is disabled.
                String authority = view.getContext().getPackageName() + ".drag";

                // The provider is used only when it is declared; it gets enabled on demand.
                Context context = view.getContext();
                PackageManager packageManager = context.getPackageManager();
                boolean canUseProvider;
                if (packageManager.resolveContentProvider(authority, PackageManager.MATCH_DISABLED_COMPONENTS) == null) {
                    canUseProvider = false;
                } else {
                    ComponentName component = new ComponentName(context, DragProvider.class);
                    if (packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // DONT_KILL_APP keeps this process alive while the component state
                        // changes.
                        packageManager.setComponentEnabledSetting(component,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                    canUseProvider = true;
                }
                final boolean providerEnabled = canUseProvider;

                final List<Uri> finalUris = uris;
                final List<String> finalNames = names;

                // The drag is started on the UI thread after apply() has already returned "", so
                // "" means the drag was requested, not that it started.
                main.post(() -> {
                    List<Uri> contentUris;

                    boolean enabled = providerEnabled;
                    if (!enabled) {
                        contentUris = finalUris;
                    } else {
                        // Each item is registered under a random token and exposed through our provider.
                        List<Uri> providerUris = new java.util.ArrayList<>();
                        int index = 0;

                        for (Uri uri : finalUris) {
                            if (index < 0) {
                                throw new ArithmeticException("Index overflow has happened.");
                            }

                            String name = finalNames.get(index);
                            String mime = INSTANCE.mimeOf(finalNames.get(index));
                            // 12 random bytes give a 24-character hex token. "%02x" formats a byte
                            // as unsigned, so -1 becomes "ff" and 10 becomes "0a".
                            byte[] bytes = new byte[12];
                            DragProvider.random.nextBytes(bytes);
                            StringBuilder builder = new StringBuilder();
                            for (byte b : bytes) {
                                builder.append(String.format("%02x", b));
                            }
                            String token = builder.toString();
                            // The map is guarded by locking on the map itself.
                            synchronized (DragProvider.draggedFiles) {
                                DragProvider.draggedFiles.put(token, new DraggedFile(uri, name, mime));
                            }
                            Uri contentUri = DocumentsContract.buildDocumentUri((String) authority, (String) token);
                            providerUris.add(contentUri);
                            index++;
                        }

                        contentUris = providerUris;
                    }

                    List<String> mimes2 = new java.util.ArrayList<>();
                    for (String name2 : finalNames) {
                        String mime = INSTANCE.mimeOf(name2);
                        mimes2.add(mime);
                    }

                    // Duplicates are removed and first-seen order is kept. Names a.jpg, b.png,
                    // c.jpg give image/jpeg, image/png.
                    LinkedHashSet<String> mimeSet = new LinkedHashSet<>(mimes2);
                    String[] mimeTypes = (String[]) ImmutableSets.toList(mimeSet).toArray(new String[0]);

                    // lists was checked to be non-empty, so there is a first name and a first uri.
                    // The first name serves as the clip label.
                    ClipData clipData = new ClipData(((ClipDescription) (new ClipDescription((CharSequence) ImmutableSets.first(finalNames), mimeTypes))), (ClipData.Item) (new ClipData.Item((Uri) ImmutableSets.first(contentUris))));

                    for (Uri uri : (List<Uri>) ImmutableSets.drop(1, contentUris)) {

                        clipData.addItem(new ClipData.Item(uri));
                    }

                    // Set before starting, because the drag's own location and drop events on this
                    // view read localPaths. It is reset below if the drag did not start, and reset
                    // again on ACTION_DRAG_ENDED.
                    localPaths = localPathArray;

                    // Flags 1 | 256 are DRAG_FLAG_GLOBAL_URI_READ and DRAG_FLAG_GLOBAL, which let
                    // other apps receive the drop and read the uris.
                    boolean started = view.startDragAndDrop(clipData, new GridDragShadow(view.getResources().getDisplayMetrics().density, ImmutableSets.first(finalNames), contentUris.size()), MARKER, View.DRAG_FLAG_GLOBAL_URI_READ | View.DRAG_FLAG_GLOBAL);

                    if (!started) {
                        localPaths = new String[0];
                    }

                    Log.i(TAG, "[drag] grid drag out: " + contentUris.size() + " file(s) " + (started ? "started" : "NOT started") + " (" + IntArrays.describe(mimeTypes) + "): " + ImmutableSets.first(contentUris));
                });
                return "";
            }
        }
    }

    /** MIME type guessed from the extension of a file name, "application/octet-stream" when unknown. */
    private String mimeOf(String name) {

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        // The extension is lower-cased so that "IMG.JPG" maps to the same type as "img.jpg".
        String ext = FlagUtils.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);

        String r;

        String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
        r = mimeType != null ? mimeType : "application/octet-stream";

        return r;
    }
}
