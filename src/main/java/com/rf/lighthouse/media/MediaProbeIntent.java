/*
 * Reads the comma-separated mediaProbe extra, turns each non-blank entry into a file path, and
 * passes the paths to the native probe along with a media-probe output directory under files/. The
 * native glue is installed first, so it runs even when the intent carries no mediaProbe extra and
 * the method returns early.
 */
package com.rf.lighthouse.media;

import android.content.Intent;
import android.util.Log;

import com.rf.lighthouse.MainActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.FlagUtils;

public abstract class MediaProbeIntent {

    /**
     * Runs the native media probe on the comma-separated paths in the
     * {@code mediaProbe} extra. Relative paths are resolved against files/,
     * absolute paths are used as they stand.
     */
    public static void runProbe(MainActivity ctx, Intent intent) {
        MediaGlue.INSTANCE.install();

        String args = intent.getStringExtra("mediaProbe");
        if (args == null) return;
        ArrayList<String> paths = new ArrayList<>();
        for (Object o : FlagUtils.split(args, new char[]{ ',' })) {
            String p = (String) o;
            if (!FlagUtils.isBlank(p)) {
                paths.add(p);
            }
        }
        ArrayList<String> files = new ArrayList<>(CollectionUtils.sizeOrDefault(paths));
        int i = 0, n0 = paths.size();
        while (i < n0) {
            String p = paths.get(i++);
            // An entry starting with "/" is kept as is; any other is joined to files/, so
            // "clip.mp4" becomes the files directory plus "/clip.mp4".
            files.add(FlagUtils.startsWith(p, "/") ? p : new File(ctx.getFilesDir(), p).getPath());
        }

        // The mkdirs result is ignored because it is also false when the directory already exists.
        File outDir = new File(ctx.getFilesDir(), "media-probe");
        //noinspection ResultOfMethodCallIgnored
        outDir.mkdirs();
        Log.i("lighthouse", "[media-probe] " + files.size() + " file(s) → " + outDir.getPath());
        nativeRun(files.toArray(new String[0]), outDir.getPath());
    }

    private static final native void nativeRun(String[] paths, String outDirPath);
}
