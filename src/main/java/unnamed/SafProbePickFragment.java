package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The SAF probe's tree pick (safProbe=pick): the system picker grants a persistable tree, which is
 * kept as the tree the probe scenarios run on.
 */
public final class SafProbePickFragment extends Fragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment already launched the picker once.
        if (savedInstanceState != null) {
            return;
        }
        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(picker, 4315);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri tree = data == null ? null : data.getData();
        SafProbe.TYPE_TWO.log("picker: result " + resultCode + " tree " + tree);
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        // Removed on every outcome, so the fragment lasts one picker round.
        host.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK || tree == null) {
            return;
        }
        host.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.getSharedPreferences("saf-probe", Context.MODE_PRIVATE).edit().putString("tree", tree.toString()).apply();
        // The run scenario on the picked tree, on its own thread like the other probe runs.
        new Thread(new AccountCommandRunnable(host.getApplicationContext(), tree, (byte) 4), "saf-probe").start();
    }
}
