/*
 * Carries file requests from native code to the system document picker and back. Native code calls
 * apply with a verb and a request id. The launch is posted to the main looper, where PresetPicker
 * adds a headless PickerFragment that starts the picker and, on return, hands the chosen URIs to a
 * single background executor. Opening copies each picked document into a per-request cache folder
 * and reports their paths; saving copies a cache file out to the chosen document and reports its
 * name. Results, including cancellation, come back through nativeOpened or nativeSaved with the
 * same request id.
 */
package com.rf.lighthouse.editor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;

import com.rf.lighthouse.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import unnamed.FileUtils;
import unnamed.FlagUtils;
import unnamed.HashArrayUtils;
import unnamed.ImmutableSets;
import unnamed.IntArrays;
import unnamed.DropThreadFactory;
import kotlin.collections.EmptyList;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

/** The preset section's bridge to the OS picker. Opening copies the picked documents into the
 *  cache; saving copies the exported json out. */
public final class PresetFiles implements Function<String[], String> {

    // Remembers the activity weakly and hands this bridge to the native side.
    public void install(MainActivity activity) {
        // Held weakly so the bridge that native code keeps does not keep a destroyed activity
        // alive; apply checks it before each request.
        activityRef = new WeakReference<>(activity);
        nativeInstall(this);
    }

    // Called from native with args[verb, id, ...]; the request id is handed back with the result.
    @Override
    public String apply(String[] args) {
        MainActivity activity = activityRef.get();
        if (activity == null) return "no activity";
        // args[1] is parsed as the request id, and 0 is used when it is missing; the id is echoed
        // back in the native callback for this request.
        long requestId = Long.parseLong(1 < args.length ? args[1] : "0");
        String verb = (String) IntArrays.getOrNull(args, 0);
        if (HashArrayUtils.areEqual(verb, "open")) {
            // The empty reply only means the request was accepted; the outcome arrives later
            // through nativeOpened.
            mainHandler.post(() -> PresetPicker.start(activity, requestId, PickerFragment.KIND_OPEN, "", ""));
            return "";
        }
        if (HashArrayUtils.areEqual(verb, "save")) {
            // PickerFragment treats any kind other than KIND_OPEN as a save. args[2] becomes the
            // suggested file name, and args[3] the cache path that writePresetFile later copies
            // out.
            mainHandler.post(() -> PresetPicker.start(activity, requestId, 1,
                args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : ""));
            return "";
        }
        // An unrecognised verb gets an error string back and starts nothing.
        return "unknown verb " + IntArrays.getOrNull(args, 0);
    }

    /**
     * Headless fragment that owns one picker launch, so the picker's result is delivered to it;
     * its id, kind, name and source arguments are set by PresetPicker.start.
     */
    public static final class PickerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored fragment already launched its picker before being recreated, so it waits
            // for that result instead of opening a second picker.
            if (savedInstanceState != null) return;
            Bundle args = getArguments();
            if (args == null) return;

            Intent intent;
            // Opening allows several documents of any type; a save creates one JSON document
            // titled with the name argument.
            if (args.getInt("kind") == KIND_OPEN) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            } else {
                String name = args.getString("name");
                intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("application/json")
                    .putExtra(Intent.EXTRA_TITLE, name != null ? name : "");
            }
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // With no picker app no result will arrive, so the request is finished here with
                // the launch error.
                complete("the system file picker is missing: " + e.getMessage(), EmptyList.INSTANCE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Stays empty unless the user confirmed, so a cancel reaches complete as an empty list
            // with an empty error.
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Multi-select results come as ClipData, while a single pick may only set getData,
                // so both are read; null URIs are skipped.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0, n = clip.getItemCount(); i < n; i++) {
                        Uri uri = clip.getItemAt(i).getUri();
                        if (uri != null) uris.add(uri);
                    }
                } else {
                    Uri uri = data.getData();
                    if (uri != null) uris.add(uri);
                }
            }
            Log.i("lighthouse", "[presets] picker: result " + resultCode + ", " + uris.size() + " document(s)");
            complete("", uris);
        }

        public void complete(String launchError, List<Uri> uris) {
            Bundle args = getArguments();
            long id = args != null ? args.getLong("id") : 0L;
            boolean open = args != null && args.getInt("kind") == KIND_OPEN;
            String sourceName = args != null ? args.getString("source") : null;
            String savedPath = sourceName != null ? sourceName : "";

            Activity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getFragmentManager();
                if (fragmentManager != null) {
                    // Allowing state loss keeps the removal from throwing when the activity has
                    // already saved its state.
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
            if (activity != null && !uris.isEmpty()) {
                if (open) {
                    // Copying and writing run on the executor so file I/O stays off the main
                    // thread.
                    executor.execute(() -> copyPresetsIn(activity, id, uris));
                } else {
                    // A create-document pick yields one URI; only the first is used.
                    Uri uri = ImmutableSets.first(uris);
                    executor.execute(() -> writePresetFile(activity, uri, id, savedPath));
                }
            } else {
                // Cancelled, or there is no activity to work from; end the operation with the
                // launch error, which is empty when the picker was cancelled.
                if (open) {
                    notifyOpened(id, launchError);
                } else {
                    notifySaved(id, launchError);
                }
            }
        }

        public static final int KIND_OPEN = 0;
    }

    public static void copyPresetsIn(Activity activity, long requestId, List<Uri> uris) {
        // Each request gets its own folder, e.g. preset-files/42 under the cache for request 42.
        // It is wiped first, so files from an earlier use of the same id are not reported again.
        File dir = new File(activity.getCacheDir(), "preset-files/" + requestId);
        FileUtils.deleteRecursively(dir);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        List<String> pathsIn = new ArrayList<>();
        String error = "";
        for (Uri uri : uris) {
            try {
                // A slash in a display name would place the copy in a subfolder, so it becomes an
                // underscore: "a/b.json" is stored as "a_b.json".
                String name = getDisplayName(activity, uri).replace('/', '_');
                if (name.length() == 0) name = "preset";
                File file = new File(dir, name);
                // A second document of that name gets a folder of its own, so both are kept.
                if (file.exists()) file = new File(Files.createTempDirectory(dir.toPath(), "").toFile(), name);
                InputStream in = activity.getContentResolver().openInputStream(uri);
                // A null stream counts as a failure of this one document, like any exception.
                if (in == null) throw new IOException("no stream");
                try (InputStream src = in;
                     FileOutputStream dst = new FileOutputStream(file)) {
                    ByteStreamsKt.copyTo(src, dst, ConstantsKt.DEFAULT_BUFFER_SIZE);
                }
                pathsIn.add(file.getAbsolutePath());
            } catch (Exception e) {
                // One unreadable document does not stop the rest; an all-failed pick reports the
                // last error.
                Log.w("lighthouse", "[presets] " + uri + " could not be read: " + e.getMessage());
                error = e.getMessage() != null ? e.getMessage() : "read failed";
            }
        }
        Log.i("lighthouse", "[presets] open " + requestId + ": " + pathsIn.size() + " of " + uris.size() + " copied in");
        // Paths are joined with newlines. The error is sent only when nothing was copied, so a
        // pick where 2 of 3 documents were read reports those 2 paths and no error.
        nativeOpened(requestId, ImmutableSets.joinToString(pathsIn, "\n", null, 62), pathsIn.isEmpty() ? error : "");
    }

    public static void writePresetFile(Activity activity, Uri uri, long requestId, String cachePath) {
        String name;
        try {
            name = getDisplayName(activity, uri);
        } catch (Exception e) {
            // The name is only used for logging and the callback, so a failed lookup falls back to
            // the URI text instead of failing the save.
            name = uri.toString();
        }
        try {
            // "wt" truncates, so a shorter export does not leave the tail of the document's old
            // contents behind.
            OutputStream out = activity.getContentResolver().openOutputStream(uri, "wt");
            if (out == null) throw new IOException("no stream");
            try (OutputStream dst = out;
                 FileInputStream src = new FileInputStream(new File(cachePath))) {
                ByteStreamsKt.copyTo(src, dst, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            Log.i("lighthouse", "[presets] save " + requestId + ": " + cachePath + " → " + name);
            // On success the callback carries the document's display name and an empty error; on
            // failure, an empty name and a non-empty error.
            nativeSaved(requestId, name, "");
        } catch (Exception e) {
            Log.w("lighthouse", "[presets] save " + requestId + " failed: " + e.getMessage());
            String error = e.getMessage();
            nativeSaved(requestId, "", error != null ? error : "write failed");
        }
    }

    public static String getDisplayName(Activity activity, Uri uri) throws IOException {
        try (Cursor cursor = activity.getContentResolver().query(uri,
            new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
            // try-with-resources accepts a null cursor, so a provider that returns none falls
            // through to the URI-based name.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        }
        String path = uri.getLastPathSegment();
        // "preset" is used when the URI has no last path segment.
        return path != null ? FlagUtils.substringAfterLast(path, '/', path) : "preset";
    }

    public static void notifyOpened(long requestId, String error) {
        // Used when no picked document will be processed: the paths are empty and the error is the
        // launch error, or empty for a cancel.
        nativeOpened(requestId, "", error);
    }

    public static void notifySaved(long requestId, String error) {
        // Same as notifyOpened for saves: an empty name and the launch error, or an empty error
        // for a cancel.
        nativeSaved(requestId, "", error);
    }

    /**
     * Gives native code the bridge whose apply it calls with a verb and a request id.
     */
    private static final native void nativeInstall(Function<String[], String> bridge);

    private static final native void nativeOpened(long requestId, String paths, String error);

    private static final native void nativeSaved(long requestId, String name, String error);

    private static final int REQUEST_CODE = 4317;

    public static final PresetFiles INSTANCE = new PresetFiles();
    /**
     * A single thread, so copies and writes run one at a time in submission order.
     */
    public static final ExecutorService executor =
        Executors.newSingleThreadExecutor(new DropThreadFactory((byte)2));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts out empty, so apply called before install answers "no activity".
     */
    public static WeakReference<MainActivity> activityRef = new WeakReference<>(null);

}
