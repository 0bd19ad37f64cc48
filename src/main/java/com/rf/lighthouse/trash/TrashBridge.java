/*
 * Acts as the native side's handler for two string verbs, passed in through apply. "resolve" maps
 * document ids under a granted tree to MediaStore item URIs. "trash" turns a list of URIs into a
 * MediaStore trash or untrash request. That request is posted to the main thread, shown from a
 * TrashAskFragment, and its outcome is reported back through finish$app, which calls nativeTrashed
 * only for positive ids. Resolution results use a string convention: a leading "-" marks a
 * per-entry error, anything else is a URI. All work needs the activity that install or handleProbe
 * last stored.
 */
package com.rf.lighthouse.trash;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kotlin.text.StringsKt;

import unnamed.HashArrayUtils;
import unnamed.MainThreadTask;
import unnamed.FlagUtils;
import unnamed.ProbeTask;
import unnamed.ImmutableSets;
import unnamed.IntArrays;
import unnamed.CollectionUtils;

/**
 * Hands the native trash verbs to MediaStore: a move into or out of the
 * trash becomes a request the user confirms in a system dialog.
 *
 * Also serves the debug-only {@code -e trashProbe <entries>} lever, which
 * resolves entries through the granted trees and can issue a request.
 */
public final class TrashBridge implements Function<String[], String> {
    private TrashBridge() {
    }

    public static final TrashBridge INSTANCE = new TrashBridge();

    private static final String TAG = "lighthouse";

    /**
     * Tree ids from persisted grants are rebuilt into tree URIs under this documents provider.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Becomes true only after nativeInstall succeeds.
     */
    private static boolean installed = false;

    /** The activity requests are issued from; held weakly. */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    /**
     * Bound to the main looper, so the request hand-off runs on the UI thread whichever thread
     * request was called from, including the probe's background thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static final native void nativeInstall(final Function<String[], String> handler);

    private static final native void nativeTrashed(final long id, final boolean trashed, final String detail);

    /**
     * Runs a probe: resolves each comma-separated entry to a MediaStore URI
     * and, for the verb "in" or "out", requests moving them into or out of
     * the trash.
     */
    public static void runProbe(final String probe, final Activity activity, final String verb) {
        final List<String> entries = new ArrayList<>();
        // Empty pieces, such as those from "a,,b" or a trailing comma, are dropped.
        for (final String entry : (Iterable<String>) FlagUtils.split(probe, new char[]{','})) {
            if (entry.length() > 0) {
                entries.add(entry);
            }
        }
        // Each persisted grant contributes its tree document id, for example the id of a folder
        // the thumb probe's picker granted.
        final List<UriPermission> grants = activity.getContentResolver().getPersistedUriPermissions();
        final List<String> trees = new ArrayList<>(CollectionUtils.sizeOrDefault(grants));
        for (final UriPermission grant : grants) {
            trees.add(DocumentsContract.getTreeDocumentId(grant.getUri()));
        }
        final List<String> items = new ArrayList<>();
        for (final String entry : entries) {
            // Entries that are already content URIs skip resolution and are passed to the request
            // unchanged.
            if (FlagUtils.startsWith(entry, "content://")) {
                items.add(entry);
                continue;
            }
            // The deepest granted tree that holds the entry.
            String tree = null;
            // The "/" check keeps "primary:DCIM" from matching "primary:DCIM2/x". For
            // "primary:DCIM/Camera/a.jpg" with both "primary:DCIM" and "primary:DCIM/Camera"
            // granted, the longer one wins.
            for (final String candidate : trees) {
                if (entry.equals(candidate) || entry.startsWith(candidate + "/")) {
                    if (tree == null || tree.length() < candidate.length()) {
                        tree = candidate;
                    }
                }
            }
            final String result;
            if (tree == null) {
                result = "-no tree grant";
            } else {
                result = ImmutableSets.first(INSTANCE.resolve(tree, ImmutableSets.listOf(entry)));
            }
            Log.i(TAG, "[trash] probe " + entry + " (tree " + tree + ") \u2192 " + result);
            // Error results (leading "-") are logged but never included in the request.
            if (!FlagUtils.startsWith(result, "-")) {
                items.add(result);
            }
        }
        // Any other verb, including the default empty string, resolves and logs without issuing a
        // request.
        if (HashArrayUtils.areEqual(verb, "in") || HashArrayUtils.areEqual(verb, "out")) {
            // The id -1 marks the request as local, so finish$app logs its outcome without
            // reporting it to native.
            final String error = INSTANCE.request(-1L, HashArrayUtils.areEqual(verb, "in"), items);
            if (error.length() > 0) {
                Log.i(TAG, "[trash] probe request: " + error);
            }
        }
    }

    /**
     * Hands a built request to the system from the live Activity.
     */
    public static void showTrashDialog(final long id, final PendingIntent request) {
        // With no live activity, the request is reported as not done at once instead of being
        // dropped.
        final Activity activity = TrashBridge.activity.get();
        if (activity == null) {
            INSTANCE.finish$app(id, false, "no activity");
            return;
        }
        final IntentSender sender = request.getIntentSender();
        final Fragment fragment = new TrashAskFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putParcelable("sender", sender);
        fragment.setArguments(bundle);
        // The tag carries the id, so fragments for concurrent requests can be told apart.
        activity.getFragmentManager().beginTransaction()
            .add(fragment, "trash-ask-" + id)
            .commitAllowingStateLoss();
    }

    private final List<String> resolve(final String tree, final List<String> documents) {
        final Activity activity = this.activity.get();
        // One "-no activity" per document keeps the output the same length and order as the input,
        // which apply's newline-joined reply depends on.
        if (activity == null) {
            final List<String> items = new ArrayList<>(CollectionUtils.sizeOrDefault(documents));
            for (final String document : documents) {
                items.add("-no activity");
            }
            return items;
        }
        final ContentResolver resolver = activity.getContentResolver();
        String media;
        Uri treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree);
        final List<String> results = new ArrayList<>(CollectionUtils.sizeOrDefault(documents));
        for (final String document : documents) {
            try {
                // Each entry is a document id under the granted tree.
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, document);
                // A document the media provider does not index yields "-not in MediaStore" instead
                // of an exception.
                final Uri item = MediaStore.getMediaUri(activity, uri);
                if (item == null) {
                    media = "-not in MediaStore";
                } else {
                    final String type = resolver.getType(uri);
                    media = this.mediaItem(item, type != null ? type : "");
                }
            } catch (final Exception e) {
                // A failure affects only its own entry, recorded as "-SimpleName: message"; the
                // other documents are still resolved.
                media = "-" + e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            results.add(media);
        }
        return results;
    }

    /**
     * Rebuilds a media URI as an item of the MediaStore collection that
     * matches its MIME type, or explains why it cannot.
     */
    private final String mediaItem(final Uri uri, final String mime) {
        final String volume = (String) ImmutableSets.firstOrNull(uri.getPathSegments());
        if (volume == null) {
            return "-no volume in " + uri;
        }
        final String seg = uri.getLastPathSegment();
        final Long id = seg != null ? StringsKt.toLongOrNull(seg) : null;
        if (id == null) {
            return "-no id in " + uri;
        }
        final long itemId = id;
        Uri collection;
        if (FlagUtils.startsWith(mime, "image/")) {
            collection = MediaStore.Images.Media.getContentUri(volume);
        } else {
            if (mime.startsWith("video/")) {
                collection = MediaStore.Video.Media.getContentUri(volume);
            } else {
                if (!mime.startsWith("audio/")) {
                    // Only image, video and audio MIME types map to a collection; anything else,
                    // including an empty type, is reported as an error.
                    return "-not a media item (" + mime + ")";
                }
                collection = MediaStore.Audio.Media.getContentUri(volume);
            }
        }
        return ContentUris.withAppendedId(collection, itemId).toString();
    }

    /**
     * Returns "" when a request was built and handed off, otherwise a reason. The user's answer
     * arrives later and separately, through finish$app.
     */
    private final String request(final long id, final boolean trash, final List<String> documents) {
        final Activity activity = this.activity.get();
        String detail;
        if (activity == null) {
            detail = "no activity";
        } else {
            if (documents.isEmpty()) {
                detail = "nothing to move";
            } else {
                final PendingIntent request;
                try {
                    final ContentResolver resolver = activity.getContentResolver();
                    final List items = new ArrayList<>(
                        CollectionUtils.sizeOrDefault(documents));
                    for (final String document : documents) {
                        items.add(Uri.parse(document));
                    }
                    request = MediaStore.createTrashRequest(resolver, items, trash);
                } catch (final Exception e) {
                    Log.w(TAG, "[trash] createTrashRequest(" + trash + ") refused: " + e.getMessage());
                    // On refusal nothing is posted and the exception text goes back to the caller
                    // as the error.
                    return e.getClass().getSimpleName() + ": " + e.getMessage();
                }
                Log.i(TAG, "[trash] request #" + id + " " + (trash ? "to" : "out of") + " the trash: " + ImmutableSets.joinToString(documents, null, null, 63));
                main.post(new MainThreadTask((byte) 1, id, request));
                return "";
            }
        }
        return detail;
    }

    /**
     * Remembers the activity and hands this bridge to the native side once.
     */
    public final void install(final Activity activity) {
        // The reference is refreshed on every call, even after installing, so requests use the
        // most recent activity.
        TrashBridge.activity = new WeakReference(activity);
        if (installed) {
            return;
        }
        try {
            nativeInstall(this);
            // Set only on success, so an install that failed to link is attempted again on the
            // next call.
            installed = true;
        } catch (final UnsatisfiedLinkError e) {
            Log.w(TAG, "[trash] bridge not installed: " + e.getMessage());
        }
    }

    /**
     * Logs a request's outcome and reports it to the native side when the
     * request came from there (positive id).
     *
     * @param id      the request's id
     * @param trashed whether the request completed
     * @param detail  what the system said
     */
    public final void finish$app(final long id, final boolean trashed, final String detail) {
        Log.i(TAG, "[trash] request #" + id + ": " + (trashed ? "done" : "not done") + " " + detail);
        // Ids of 0 or below (probe requests use -1, a fragment without arguments gives 0) are only
        // logged.
        if (id > 0L) {
            nativeTrashed(id, trashed, detail);
        }
    }

    @Override
    public String apply(final String[] req) {
        final String[] paths = req;
        // For example {"trash","7","1",uri} asks for request 7 moving uri into the trash; any
        // third element other than "1" means out of the trash.
        final String cmd = (String) IntArrays.getOrNull(paths, 0);
        if (HashArrayUtils.areEqual(cmd, "resolve")) {
            // Replies with one line per document, in input order; a missing tree element becomes
            // an empty tree id.
            return ImmutableSets.joinToString(
                this
                    .resolve(
                        (1 < paths.length ? paths[1] : ""),
                        IntArrays.drop(paths, 2)),
                "\n", null, 62);
        }
        if (HashArrayUtils.areEqual(cmd, "trash")) {
            return INSTANCE
                .request(
                    Long.parseLong(1 < paths.length ? paths[1] : "0"),
                    HashArrayUtils.areEqual(IntArrays.getOrNull(paths, 2), "1"),
                    IntArrays.drop(paths, 3));
        }
        return "unknown verb " + (String) IntArrays.getOrNull(paths, 0);
    }

    public final void handleProbe(final Activity activity, final Intent intent) {
        final String probe = intent != null ? intent.getStringExtra("trashProbe") : null;
        // Debuggable builds only.
        if (!(probe == null) && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Stored here so the probe works even if install has not run yet.
            TrashBridge.activity = new WeakReference<>(activity);
            final String verb = intent.getStringExtra("trashDo");
            // The probe runs on its own thread, keeping its content resolver calls off the calling
            // thread.
            new Thread(new ProbeTask(probe, activity, verb != null ? verb : "", (byte) 4)).start();
        }
    }

    /**
     * Shows the system confirmation for one request and reports its result.
     */
    public static final class TrashAskFragment extends Fragment {
        @Override
        public final void onCreate(final Bundle saved) {
            super.onCreate(saved);
            // Recreation means the system dialog was already launched, so it is not started again.
            if (saved != null) {
                return;
            }
            String error = "no request";
            if (getArguments() != null) {
                final IntentSender sender = (IntentSender) getArguments().getParcelable("sender");
                if (sender == null) {
                    this.completeRequest("no request", false);
                    return;
                }
                try {
                    this.startIntentSenderForResult(sender, 0x10f8, null, 0, 0, 0, null);
                    // On a successful launch, the result is reported from onActivityResult, not
                    // here.
                    return;
                } catch (final Exception e) {
                    error = "the system dialog did not open: " + e.getMessage();
                }
            }
            // Reached when there are no arguments or the dialog could not start; either way the
            // request is reported as not done.
            this.completeRequest(error, false);
        }

        @Override
        public final void onActivityResult(final int req, final int code, final Intent data) {
            // Any code other than RESULT_OK counts as not done; for example RESULT_CANCELED (0)
            // gives "cancelled (result 0)".
            boolean trashed = code == Activity.RESULT_OK;
            String detail = code == Activity.RESULT_OK ? "" : "cancelled (result " + code + ")";
            this.completeRequest(detail, trashed);
        }

        public final void completeRequest(final String detail, final boolean trashed) {
            // Without arguments, id 0 is used, and finish$app then keeps the outcome local.
            final long id = getArguments() != null ? getArguments().getLong("id") : 0L;
            Activity activity = getActivity();
            if (activity != null) {
                FragmentManager fm = activity.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    if (fragmentTransaction != null) {
                        FragmentTransaction remove = fragmentTransaction
                            .remove(this);
                        if (remove != null) {
                            remove.commitAllowingStateLoss();
                        }
                    }
                }
            }
            // Called whether or not the fragment could remove itself, so every request gets an
            // outcome.
            INSTANCE.finish$app(id, trashed, detail);
        }

        public static final int DEFAULT_FLAGS = 0;
    }
}
