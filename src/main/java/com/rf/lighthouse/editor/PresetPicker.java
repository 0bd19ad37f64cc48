package com.rf.lighthouse.editor;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/** Starts a preset pick by adding a headless {@link PresetFiles.PickerFragment} that launches the
 *  system file picker for one request. */
public abstract class PresetPicker {

    public static void start(Activity activity, long id, int kind, String name, String sourceName) {
        Fragment fragment = new PresetFiles.PickerFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putInt("kind", kind);
        args.putString("name", name);
        args.putString("source", sourceName);
        fragment.setArguments(args);
        // Tagged by request id so concurrent picks stay apart. State loss is allowed because the
        // request can come in after the activity saved its state.
        activity.getFragmentManager().beginTransaction()
            .add(fragment, "preset-files-" + id)
            .commitAllowingStateLoss();
    }
}
