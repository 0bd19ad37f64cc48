/*
 * Reads a probe mode from the intent's "thumbProbe" extra and does nothing when it is absent.
 * Otherwise it first starts the thumbnail pipeline through ThumbsBridge, then takes one of two
 * paths. "pick" attaches a headless PickerFragment that opens the system folder picker and
 * persists read and write access to the chosen tree. Any other mode goes straight to nativeProbe,
 * along with a scratch directory and three tuning extras that fall back to defaults.
 */
package com.rf.lighthouse.thumbs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;

import com.rf.lighthouse.MainActivity;

/**
 * A probe mode driven by intent extras.
 *
 * `-e thumbProbe pick` opens the folder picker and persists the granted
 * tree. Any other mode is handed to the native probe together with a
 * working directory under the app's files dir.
 */
public abstract class ThumbProbe {
    private static final native void nativeProbe(final String mode, final String dir,
        final int visible, final String change, final boolean clear);

    /** Starts the probe when the intent asks for one. */
    public static void handleProbe(final MainActivity activity, final Intent intent) {
        // A missing extra means this launch is not a probe, so nothing is installed or logged.
        final String mode = intent.getStringExtra("thumbProbe");
        if (mode == null) {
            return;
        }

        // The pipeline is started before either branch, so both the picker and the native probe
        // run against it; install returns early on later calls, so repeated probe intents do not
        // restart it.
        ThumbsBridge.INSTANCE.install(activity);

        Log.i("lighthouse", "[thumb-probe] " + mode);

        // The match is exact and case-sensitive, so "Pick" falls through to the native probe as an
        // ordinary mode.
        if (mode.equals("pick")) {
            // The fragment receives the picker's result.
            activity.getFragmentManager().beginTransaction()
                .add(new PickerFragment(), "thumb-probe")
                .commitAllowingStateLoss();
            return;
        }

        // For a files dir D, the scratch directory passed to native is D/thumb-probe.
        final String dir = activity.getFilesDir().getAbsolutePath() + "/thumb-probe";
        // Without the extras, the native probe gets visible 24, an empty change string and clear
        // false.
        final int visible = intent.getIntExtra("thumbVisible", 24);
        final String change = intent.getStringExtra("thumbChange");
        final boolean clear = intent.getBooleanExtra("thumbClear", false);
        nativeProbe(mode, dir, visible, change != null ? change : "", clear);
    }

    /**
     * The fragment has no view; it only exists to own the picker request and receive its result.
     */
    public static final class PickerFragment extends Fragment {
        @Override
        public final void onCreate(final Bundle saved) {
            super.onCreate(saved);
            // A non-null saved state means the fragment is being recreated, and the picker was
            // already launched by the first instance, so it is not opened a second time.
            if (saved != null) {
                return;
            }
            // Opens the picker at Download/lh-thumbs on the primary volume.
            final Uri initial = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",
                "primary:Download/lh-thumbs");
            // The persistable grant flag is what lets onActivityResult keep access to the tree
            // after the app restarts.
            final Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .putExtra("android.provider.extra.INITIAL_URI", initial)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(picker, 4236);
        }

        @Override
        public final void onActivityResult(final int request, final int result, final Intent data) {
            // data is null when the picker is dismissed, so tree stays null and is logged as such.
            final Uri tree = data != null ? data.getData() : null;
            Log.i("lighthouse", "[thumb-probe] picker: result " + result + " tree " + tree);

            // If the fragment is already detached, it neither removes itself nor persists the
            // grant.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();

            // The permission is kept only on RESULT_OK with a tree; these persisted grants are
            // what TrashBridge.runProbe later lists as usable trees.
            if (result == Activity.RESULT_OK && tree != null) {
                activity.getContentResolver().takePersistableUriPermission(
                    tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        public static final int DEFAULT_FLAGS = 0;
    }
}
