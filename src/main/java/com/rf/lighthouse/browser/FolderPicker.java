/*
 * Lets native code open the system folder picker and act on folders granted under the
 * external-storage documents authority. install keeps a weak reference to the activity, which
 * every verb reads later, and gives this singleton to the native side, which calls apply with a
 * verb and its arguments. Each verb returns an error text that is empty on success, except takes,
 * which answers "yes" or empty. pick only posts a PickTask to the main looper; a picker result
 * comes back later when a PickerFragment, added by openPicker under a tag built from the request
 * id, receives its activity result, keeps a persistable grant and calls nativePicked. The other
 * verbs turn a tree id and a document id into document URIs and then start view, edit or chooser
 * activities or release a grant.
 */
package com.rf.lighthouse.browser;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.function.Function;

import unnamed.FlagUtils;
import unnamed.IntArrays;
import unnamed.LifecycleCallbacks;
import unnamed.PickTask;

/**
 * The system folder picker, and the document actions on the folders it grants.
 *
 * The native side calls in through apply, which takes a verb and its
 * string arguments and returns an error text, empty on success.
 * Picked folders are reported back through nativePicked.
 */
public final class FolderPicker implements Function<String[], String> {

    /**
     * Receives the entry point and the absolute paths of the app's files and cache directories.
     */
    private static native void nativeInstall(
            Function<String[], String> entry,
            String filesDir,
            String cacheDir
    );

    /**
     * Called once for each fragment result with that request's id; authority and docId are empty
     * when no tree was granted, and error is empty both on success and on cancel, so a cancel
     * shows only as an empty docId.
     */
    private static native void nativePicked(long id, String authority, String docId, String error);

    public static native void nativeActivated(boolean enabled);

    /**
     * Receives the result of one picker request, then detaches.
     *
     * Its arguments hold the request id and the initial folder.
     * The result reports the granted tree - its document id and
     * authority - or the error text, and the fragment removes itself.
     */
    public static final class PickerFragment extends Fragment {
        /**
         * onActivityResult does not check this code, since the fragment starts only one activity.
         */
        static final int DEFAULT_CODE = 4313;

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // A non-null bundle means the fragment is being recreated after a state restore and
            // the first instance already started the picker; starting it again would show a second
            // picker.
            if (bundle != null) return;
            // The persistable flag is requested here so that onActivityResult can keep the grant
            // beyond this process.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    );
            // A missing or empty initial value means no starting location; otherwise it is a
            // document id under AUTHORITY and becomes EXTRA_INITIAL_URI.
            String initial = getArguments() != null ? getArguments().getString("initial") : null;
            if (initial == null) initial = "";
            if (initial.length() > 0) {
                intent.putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        DocumentsContract.buildDocumentUri(AUTHORITY, initial)
                );
            }
            try {
                startActivityForResult(intent, DEFAULT_CODE);
            } catch (ActivityNotFoundException e) {
                // With no picker app the result is delivered at once with a null tree, so native
                // code gets an empty authority and docId along with the error.
                deliverResult(null, "the system folder picker is missing: " + e.getMessage());
            }
        }

        @Override
        public void onActivityResult(int request, int result, Intent data) {
            // A cancel, or a result without data, leaves tree null and takes the else branch.
            Uri tree = data != null ? data.getData() : null;
            Log.i(TAG, "[browser] picker: result " + result + " tree " + tree);
            if (result == Activity.RESULT_OK && tree != null) {
                Activity m = getActivity();
                // ACCESS_MEDIA_LOCATION is requested when it is not held, but the answer is not
                // awaited and the grant below goes ahead either way.
                if (m != null && m.checkSelfPermission(
                        MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    m.requestPermissions(new String[]{ MEDIA_LOCATION }, 4314);
                }
                try {
                    if (getActivity() != null && getActivity().getContentResolver() != null) {
                        // This throws SecurityException when the picker did not offer a
                        // persistable grant, which turns success into an error report.
                        getActivity().getContentResolver().takePersistableUriPermission(tree, FLAGS);
                    }
                    deliverResult(tree, "");
                } catch (SecurityException e) {
                    deliverResult(null, "the permission could not be kept: " + e.getMessage());
                }
            } else {
                // A cancel is reported with an empty error and empty ids.
                deliverResult(null, "");
            }
        }

        /**
         * The id is 0 when the arguments are missing. The fragment removes itself with
         * commitAllowingStateLoss, so removal does not throw after the activity has saved its
         * state; when detached it skips removal but still reports to native code.
         */
        public void deliverResult(Uri tree, String error) {
            Bundle arguments = getArguments();
            long id = arguments != null ? arguments.getLong("id") : 0L;
            Activity m = getActivity();
            if (m != null) {
                FragmentManager fm = m.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (transaction != null) {
                        transaction = transaction.remove(this);
                        if (transaction != null) {
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
            // Gives the tree's document id, which revoke and the other verbs later take back as
            // their tree argument.
            String docId = tree != null ? DocumentsContract.getTreeDocumentId(tree) : null;
            if (docId == null) docId = "";
            String authority = tree != null ? tree.getAuthority() : null;
            nativePicked(id, authority != null ? authority : "", docId, error);
        }
    }

    private static final String MEDIA_LOCATION = "android.permission.ACCESS_MEDIA_LOCATION";

    private static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Only read and write are listed because take and release accept just these modes, not the
     * persistable flag.
     */
    private static final int FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    public static final FolderPicker INSTANCE = new FolderPicker();

    private static final String TAG = "lighthouse";

    /**
     * pick posts work through this handler so that it runs on the main thread, whatever thread
     * apply is called on.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    private FolderPicker() {
    }

    /**
     * Remembers the activity, hands this entry point to the native side
     * and registers the lifecycle callbacks.
     */
    public void install(Activity activity) {
        // A weak reference lets the activity be collected; each verb checks for null and answers
        // "no activity", except takes, which answers empty.
        FolderPicker.activity = new WeakReference<>(activity);
        nativeInstall(
                this,
                activity.getFilesDir().getAbsolutePath(),
                activity.getCacheDir().getAbsolutePath()
        );
        activity.registerActivityLifecycleCallbacks(new LifecycleCallbacks((byte) 0));
    }

    /**
     * The outcome reaches native code through nativePicked with this same id.
     */
    public static void startPicker(Activity activity, long id, String initial) {
        openPicker(activity, id, initial);
    }

    public void handleProbe(Activity activity, Intent intent) {
        String probe = intent.getStringExtra("browser");
        // Only the "revoke:" form of the extra is acted on. The extra is removed afterwards so the
        // same intent does not revoke again if it is handled a second time.
        if (probe != null && probe.startsWith("revoke:")) {
            String err = revoke(FlagUtils.removePrefix(probe, "revoke:"));
            Log.i(TAG, "[browser-probe] revoke " + FlagUtils.removePrefix(probe, "revoke:") +
                    ": " + (err.length() == 0 ? "ok" : err));
            intent.removeExtra("browser");
        }
    }

    private static WeakReference<Activity> activity = new WeakReference<>(null);

    /**
     * Answers one request and returns the error text to relay back,
     * empty on success. The first argument is the verb.
     */
    @Override
    public String apply(String[] args) {
        // A null or empty args array leaves verb null and falls through to the unknown-verb reply.
        String verb = IntArrays.getOrNull(args, 0);
        if (verb != null) {
            switch (verb) {
                case "pick":
                    // Missing arguments default to id "0" and an empty initial folder; a
                    // non-numeric id throws NumberFormatException out of apply.
                    return pick(Long.parseLong(1 < args.length ? args[1] : "0"), 2 < args.length ? args[2] : "");
                case "revoke":
                    return revoke(1 < args.length ? args[1] : "");
                case "show":
                    return show(1 < args.length ? args[1] : "", 2 < args.length ? args[2] : "");
                case "open":
                    return open(1 < args.length ? args[1] : "", 2 < args.length ? args[2] : "");
                case "takes":
                    return takes(1 < args.length ? args[1] : "", 2 < args.length ? args[2] : "", 3 < args.length ? args[3] : "");
                case "openin":
                    return openIn(1 < args.length ? args[1] : "", 2 < args.length ? args[2] : "", 3 < args.length ? args[3] : "");
                default:
                    break;
            }
        }
        // For example {"list"} gives "unknown verb list", and a missing verb gives "unknown verb
        // null".
        return "unknown verb " + IntArrays.getOrNull(args, 0);
    }

    /**
     * Returns null when the provider throws or knows no type, so callers can report the failure
     * without starting anything; otherwise it returns an ACTION_EDIT aimed at pkg with read and
     * write grants.
     */
    private Intent editIntent(Activity m, String tree, String path, String pkg) {
        // path serves as the document id inside the tree, so the URI stays covered by the tree
        // grant.
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree),
                path
        );
        String type = null;
        try {
            type = m.getContentResolver().getType(uri);
        } catch (Exception e) {
        }
        return type == null ? null : new Intent(Intent.ACTION_EDIT)
                .setDataAndType(uri, type)
                .setPackage(pkg)
                .addFlags(FLAGS);
    }

    private String open(String tree, String path) {
        Activity m = activity.get();
        if (m == null) return "no activity";
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree),
                path
        );
        String type = null;
        try {
            type = m.getContentResolver().getType(uri);
        } catch (Exception e) {
        }
        if (type == null) type = "*/*";
        try {
            m.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return "";
        } catch (ActivityNotFoundException e) {
            return "no app opens " + type + ": " + e.getMessage();
        } catch (SecurityException e) {
            return "not allowed: " + e.getMessage();
        }
    }

    private String openIn(String tree, String path, String pkg) {
        Activity m = activity.get();
        if (m == null) return "no activity";
        Intent intent;
        // With a package named, the edit intent goes straight to that app; with no type it fails
        // before starting anything.
        if (pkg.length() > 0) {
            intent = editIntent(m, tree, path, pkg);
            if (intent == null) return "no type for the file";
        } else {
            // No package given: let the user choose, excluding this app.
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                    DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree),
                    path
            );
            String type = null;
            try {
                type = m.getContentResolver().getType(uri);
            } catch (Exception e) {
            }
            if (type == null) type = "*/*";
            // The chooser leaves out this app's MainActivity so it is not offered as a target for
            // its own file.
            intent = Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, type)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                    null
            ).putExtra(
                    Intent.EXTRA_EXCLUDE_COMPONENTS,
                    new ComponentName[]{ new ComponentName(m, "com.rf.lighthouse.MainActivity") }
            );
        }
        try {
            m.startActivity(intent);
            return "";
        } catch (ActivityNotFoundException e) {
            return "no app opens it: " + e.getMessage();
        } catch (SecurityException e) {
            return "not allowed: " + e.getMessage();
        }
    }

    private String pick(long id, String initial) {
        Activity m = activity.get();
        if (m == null) return "no activity";
        // The empty return only means that the task was posted, not that a folder was picked.
        main.post(new PickTask(m, id, initial, (byte) 0));
        return "";
    }

    private static void openPicker(
            Activity activity, long id, String initial
    ) {
        Fragment picker = new PickerFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("id", id);
        arguments.putString("initial", initial);
        picker.setArguments(arguments);
        // The tag carries the id, so id 7 gives "browser-pick-7"; commitAllowingStateLoss keeps
        // the add from throwing once state is saved.
        activity.getFragmentManager()
                .beginTransaction()
                .add(picker, "browser-pick-" + id)
                .commitAllowingStateLoss();
    }

    private String revoke(String tree) {
        Object m = activity.get();
        if (m == null) return "no activity";
        // This builds the same tree URI shape that a picked tree has, and releases it with the
        // same read and write modes that were taken; a SecurityException means no such grant is
        // held.
        Uri uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree);
        try {
            ((Activity) m).getContentResolver().releasePersistableUriPermission(uri, FLAGS);
            Log.i(TAG, "[browser] permission released: " + uri);
            return "";
        } catch (SecurityException e) {
            return "not granted: " + e.getMessage();
        }
    }

    private String show(String tree, String path) {
        Activity m = activity.get();
        if (m == null) return "no activity";
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, tree),
                path
        );
        try {
            // MIME_TYPE_DIR asks for an app that can show a folder, not a file viewer.
            m.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return "";
        } catch (ActivityNotFoundException e) {
            return "no app shows folders: " + e.getMessage();
        } catch (SecurityException e) {
            return "not allowed: " + e.getMessage();
        }
    }

    /**
     * Answers "yes" when pkg has an activity for the edit intent. It answers empty when no
     * activity is held, no type is known or nothing matches, so an empty answer simply means no.
     */
    private String takes(String tree, String path, String pkg) {
        Activity m = activity.get();
        if (m == null) return "";
        Intent intent = editIntent(m, tree, path, pkg);
        if (intent == null) return "";
        Collection<?> apps = m.getPackageManager().queryIntentActivities(intent, 0);
        return apps.isEmpty() ? "" : "yes";
    }
}
