/*
 * Connects native code to Android sharing and export folder picking. attach records the current
 * activity weakly and, until one install succeeds, loads the library and passes this singleton and
 * the cache path to nativeInstall. Native code then calls apply with a verb array: "pick" posts a
 * folder picker task to the main thread, and "send" checks that each path is a regular file under
 * cache/share, turns it into a content URI on the package's ".share" authority and posts a chooser
 * task. Both return an empty string once work is posted and an error text otherwise.
 * ExportPickerFragment runs the document-tree picker, keeps the granted permission, removes itself
 * and reports through nativePicked.
 */
package com.rf.lighthouse.share;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import unnamed.FlagUtils;
import unnamed.HashArrayUtils;
import unnamed.IntArrays;
import unnamed.ImmutableSets;
import unnamed.LifecycleCallbacks;
import unnamed.PickTask;
import unnamed.ShowChooserTask;

/**
 * Registers the lighthouse module's share backend: it sends photos out to another app and
 * lets the user choose an export folder.
 */
public final class ShareBridge implements Function<String[], String> {
    private static final String TAG = "lighthouse";
    /**
     * Must name the same cache subfolder that ShareProvider resolves URIs against, or the URIs
     * built in send will not open.
     */
    public static final String FOLDER = "share";
    /**
     * Used only to turn the picker's initial document ID into a starting URI.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    /** Read and write URI grant. */
    private static final int FLAGS =
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    public static final ShareBridge INSTANCE = new ShareBridge();

    /**
     * apply may be called off the main thread, so chooser and picker work is posted through this
     * handler.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set only after nativeInstall returns, so a failed load is tried again on the next attach.
     */
    private static boolean installed;

    /** The current activity, held weakly. */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static final Application.ActivityLifecycleCallbacks lifecycle = new LifecycleCallbacks((byte) 2);

    private ShareBridge() {
    }

    /** Adds the export folder picker to the activity; it reports back through nativePicked. */
    public static void startPicker(Activity activity, long id, String initial) {
        // The id travels in the fragment arguments so the result can be matched to the request,
        // and it also makes the fragment tag differ per request.
        ExportPickerFragment fragment = new ExportPickerFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("initial", initial);
        fragment.setArguments(args);
        // commitAllowingStateLoss keeps the add from throwing when the activity has already saved
        // its state.
        activity.getFragmentManager().beginTransaction().add(fragment, "export-pick-" + id).commitAllowingStateLoss();
    }

    private static native void nativeInstall(Function<String[], String> callback, String cache);

    private static native void nativePicked(long id, String authority, String documentId, String error);

    public void attach(Activity host) {
        // Replaced on every call, even once installed, so later sends and picks use the newest
        // host.
        activity = new WeakReference<>(host);
        if (installed) return;
        try {
            System.loadLibrary("lighthouse");
            String cache = host.getCacheDir().getAbsolutePath();
            nativeInstall(this, cache);
            installed = true;
            Log.i(TAG, "[share] bridge installed (cache " + host.getCacheDir().getAbsolutePath() + ")");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "[share] bridge not installed: " + e.getMessage());
        }
    }

    /** Shows the system chooser for the intent, leaving out this app's own MainActivity. */
    public static void showChooser(Intent intent) {
        // With no live activity the intent is dropped silently.
        Activity host = activity.get();
        if (host == null) return;
        // Leaves this package's MainActivity out of the target list so the app is not offered as a
        // target for its own photos.
        Intent chooser = Intent.createChooser(intent, null)
                .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{
                        new ComponentName(host, "com.rf.lighthouse.MainActivity")});
        try {
            host.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "[share] no app takes the photos: " + e.getMessage());
        }
    }

    /** Posts the folder picker to the main thread; the result arrives later through nativePicked. */
    private String pick(long id, String initial) {
        Activity host = activity.get();
        // The empty result means the picker task was posted; the actual choice arrives later
        // through nativePicked.
        if (host == null) return "no activity";
        main.post(new PickTask(host, id, initial, (byte) 1));
        return "";
    }

    /** Builds one intent for the batch and hands it to the chooser on the main thread. */
    private String send(String type, List<String> paths) {
        try {
            Activity host = activity.get();
            if (host == null) return "no activity";
            // Both sides are canonicalized so ".." segments and symlinks are compared in resolved
            // form; for example cache/share/../x.jpg becomes cache/x.jpg and fails the check
            // below.
            File root = new File(host.getCacheDir(), FOLDER).getCanonicalFile();
            List<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                File file = new File(path).getCanonicalFile();
                // Appending the separator stops a sibling such as cache/shareX/a.jpg from passing
                // as inside cache/share, and it rejects the folder itself.
                if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                    // Only regular files inside the share folder may be handed out.
                    return "not a shared file: " + path;
                }
                // The URI path is built by FlagUtils.relativize from the file path and the root
                // path; ShareProvider joins the URI path back onto its own share folder, so the
                // two must agree.
                uris.add(new Uri.Builder().scheme("content")
                        .authority(host.getPackageName() + ".share")
                        .path(FlagUtils.relativize(file.getPath(), root.getPath())).build());
            }
            // Reached when args held no paths after the verb and type.
            if (uris.isEmpty()) return "nothing to share";
            // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE
            // with a list, which is what receivers expect for each action.
            Intent intent = uris.size() == 1
                    ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                    : new Intent(Intent.ACTION_SEND_MULTIPLE)
                            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Parcelable>(uris));
            intent.setType(type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // ClipData carries the read grant to the target.
            ClipData clip = ClipData.newUri(host.getContentResolver(), uris.get(0).getLastPathSegment(), uris.get(0));
            for (Uri uri : ImmutableSets.drop(1, uris)) clip.addItem(new ClipData.Item(uri));
            intent.setClipData(clip);
            Log.i(TAG, "[share] " + intent.getAction() + " " + type + ": " + ImmutableSets.joinToString(uris, null, null, 63));
            // The chooser is shown later on the main thread; this method returns before that
            // happens.
            main.post(new ShowChooserTask(intent, (byte) 6));
            return "";
        } catch (Throwable e) {
            // Any Throwable, such as an IOException from getCanonicalFile, propagates unchanged to
            // the caller instead of becoming an error string.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String apply(String[] args) {
        // An empty args array gives a null verb, which matches neither branch and falls through to
        // the "unknown verb" reply.
        String verb = IntArrays.getOrNull(args, 0);
        if (HashArrayUtils.areEqual(verb, "pick")) {
            // For example {"pick", "7", "x"} calls pick(7, "x"); a missing id defaults to 0 and a
            // non-numeric one throws NumberFormatException out of apply.
            long id = 1 < args.length ? Long.parseLong(args[1]) : 0;
            String initial = 2 < args.length ? args[2] : "";
            return pick(id, initial);
        }
        if (HashArrayUtils.areEqual(verb, "send")) {
            String type = 1 < args.length ? args[1] : "image/*";
            return send(type, IntArrays.drop(args, 2));
        }
        return "unknown verb " + IntArrays.getOrNull(args, 0);
    }

    /**
     * Registered on the Application by ShareProvider.onCreate.
     */
    public Application.ActivityLifecycleCallbacks getLifecycle() {
        return lifecycle;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so a checked exception leaves without a throws
        // clause; the RuntimeException return type only lets callers write throw sneakyThrow(e),
        // since the method never returns.
        throw (T) thrown;
    }

    public static final class ExportPickerFragment extends Fragment {
        private static final int pickerRequestCode = 4318;

        @Override
        public void onCreate(Bundle saved) {
            super.onCreate(saved);
            // A non-null state means the fragment is being restored, so the picker is launched
            // only on first creation and not again.
            if (saved != null) return;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Bundle args = getArguments();
            String initial = args != null ? args.getString("initial") : null;
            if (initial == null) initial = "";
            // An empty initial ID leaves the picker at its default location.
            if (initial.length() > 0) {
                intent.putExtra("android.provider.extra.INITIAL_URI",
                        DocumentsContract.buildDocumentUri(AUTHORITY, initial));
            }
            try {
                startActivityForResult(intent, pickerRequestCode);
            } catch (ActivityNotFoundException e) {
                // Reporting here also removes the fragment, since deliverResult does that first.
                deliverResult(null, "the system folder picker is missing: " + e.getMessage());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri tree = data != null ? data.getData() : null;
            Log.i(TAG, "[share] export folder picker: result " + resultCode + " tree " + tree);
            // Cancel and a missing tree are reported as a null tree with an empty error, which
            // reaches native code as empty authority, document ID and error.
            if (resultCode != Activity.RESULT_OK || tree == null) {
                deliverResult(null, "");  // a cancel reports no error
                return;
            }
            try {
                Activity host = getActivity();
                if (host != null) {
                    ContentResolver resolver = host.getContentResolver();
                    // Taking the persistable grant keeps read and write access to the tree after
                    // the app restarts; a grant the picker did not give throws SecurityException,
                    // handled below.
                    if (resolver != null) resolver.takePersistableUriPermission(tree, FLAGS);
                }
                deliverResult(tree, "");
            } catch (SecurityException e) {
                deliverResult(null, "the permission could not be kept: " + e.getMessage());
            }
        }

        /**
         * Removes this fragment before calling native code, then reports the request id, which is
         * 0 when there are no arguments. An empty error with an empty document ID means cancel,
         * and a non-empty error means failure.
         */
        public void deliverResult(Uri tree, String error) {
            Bundle args = getArguments();
            long id = args != null ? args.getLong("id") : 0;
            Activity host = getActivity();
            if (host != null) {
                FragmentManager fm = host.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction txn = fm.beginTransaction();
                    if (txn != null) {
                        FragmentTransaction removed = txn.remove(this);
                        if (removed != null) removed.commitAllowingStateLoss();
                    }
                }
            }
            // The tree URI is reduced to the document ID of its root, the same kind of ID the
            // picker accepts as "initial".
            String docId = tree != null ? DocumentsContract.getTreeDocumentId(tree) : null;
            if (docId == null) docId = "";
            String authority = tree != null ? tree.getAuthority() : null;
            nativePicked(id, authority != null ? authority : "", docId, error);
        }
    }
}
