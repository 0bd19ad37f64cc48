/*
 * Asks the user, through the system tree picker opened at Download/lh-fs, for a persistable
 * read-write grant and keeps it. It then logs a native check made on the calling thread and starts
 * the native test on a new thread. TreePickerFragment runs the first half, from onCreate to
 * onActivityResult, and hands off to startTest. runTest wraps the native run so that any Throwable
 * is written to logcat instead of ending its thread.
 */
package com.rf.lighthouse.saf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;

import unnamed.FsTestTask;

// On-device probe of the fs-port: the system document picker grants a
// persistable SAF tree over Download/lh-fs, then the native test runs
// against it. Results land in logcat.
public abstract class FsPortProbe {
    // Launches the tree picker and starts the test once a tree is granted.
    public static final class TreePickerFragment extends Fragment {
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment already has the earlier picker pending, so only a fresh
            // creation launches one; otherwise a configuration change would open a second picker.
            if (savedInstanceState != null) {
                return;
            }
            // Open the picker at Download/lh-fs on primary storage.
            Uri initialUri = DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:Download/lh-fs");
            Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                    .addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // onActivityResult does not check this request code, so any result delivered to this
            // fragment is treated as the picker's.
            startActivityForResult(picker, 4213);
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled picker can deliver null data, which becomes a null tree here and is
            // logged as such.
            Uri tree = data == null ? null : data.getData();
            Log.i("lighthouse", "[fs-test] picker: result "
                    + resultCode + " tree " + tree);
            Activity host = getActivity();
            // Once detached there is no activity to remove the fragment from or to take the grant
            // with.
            if (host == null) {
                return;
            }
            // The fragment is removed on every delivered result, success or not;
            // commitAllowingStateLoss lets this run even after the host has saved its state.
            host.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || tree == null) {
                return;
            }
            // Taking the persistable grant keeps read and write access to the tree across process
            // restarts; this works because the picker intent requested
            // FLAG_GRANT_PERSISTABLE_URI_PERMISSION.
            host.getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startTest(host);
        }
    }

    public static void startTest(Activity host) {
        // The native check runs on whichever thread called startTest, before any work moves off
        // it; called from onActivityResult, that is the main thread.
        Log.i("lighthouse", "[fs-test] main thread: "
                + nativeMainThreadCheck("primary:Download/lh-fs"));
        // The cache directory path goes to the background task as the test's home.
        String home = host.getCacheDir().getAbsolutePath();
        new Thread(new FsTestTask(home, (byte) 0), "fs-test").start();
    }

    public static final void runTest(String home) {
        // Any Throwable, including errors raised from native code, is logged as a failure rather
        // than propagated out of the thread.
        try {
            nativeRunTest("primary:Download/lh-fs", home);
        } catch (Throwable t) {
            Log.e("lighthouse", "[fs-test] FAILED", t);
        }
    }

    private static final native String nativeMainThreadCheck(String docId);

    private static final native void nativeRunTest(String docId, String home);
}
