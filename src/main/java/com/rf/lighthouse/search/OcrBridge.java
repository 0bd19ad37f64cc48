/*
 * Lets native code run text recognition on a raw ARGB pixel buffer and get the result back as a
 * single string. install loads the native library and registers the singleton INSTANCE as the
 * callback through nativeInstall. Native code then calls apply with the pixel buffer and a
 * width/height array. apply copies the pixels into a temporary bitmap, runs recognition on the
 * shared client and collects the non-empty lines of every block into one "1\t" result, or returns
 * "0\t" with a message. One recognizer client is created on first use and reused by later calls.
 */
package com.rf.lighthouse.search;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.mlkit.vision.text.internal.zzn;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import unnamed.FlagUtils;
import unnamed.ImmutableSets;
import unnamed.InputImage;
import unnamed.RecognizedText;
import unnamed.TaskAwaiter;
import unnamed.TextBlock;
import unnamed.TextLine;
import unnamed.TextRecognition;
import unnamed.TextRecognizerClient;
import unnamed.TextRecognizerOptions;

/**
 * Exposes ML Kit text recognition to the native lighthouse library as one synchronous call,
 * reached through JNI.
 */
public final class OcrBridge implements BiFunction<ByteBuffer, int[], String> {
    private static final String TAG = "lighthouse";

    private static final long TIMEOUT_SECONDS = 30;

    /** Created lazily and shared by all calls. */
    private static volatile TextRecognizerClient recognizer;

    public static final OcrBridge INSTANCE = new OcrBridge();

    private OcrBridge() {
    }

    /**
     * Double-checked locking: the volatile field is read once without a lock, and only on null is
     * the lock taken and the field read again, so two racing first calls still create one client.
     * The lock is this object, which is always INSTANCE because the constructor is private.
     */
    private TextRecognizerClient client() {
        TextRecognizerClient existing = recognizer;
        if (existing != null) return existing;
        synchronized (this) {
            existing = recognizer;
            if (existing == null) {
                existing = TextRecognition.getClient(TextRecognizerOptions.DEFAULT);
                recognizer = existing;
            }
            return existing;
        }
    }

    /**
     * Link errors from loading the library or registering it, and a missing ML Kit class, are
     * logged rather than thrown, so the caller carries on with the bridge left unregistered.
     */
    public void install() {
        try {
            System.loadLibrary("lighthouse");
            nativeInstall(this);
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "[search] OCR bridge not installed: " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "[search] OCR bridge not installed (ML Kit missing): " + e.getMessage());
        }
    }

    private static native void nativeInstall(BiFunction<ByteBuffer, int[], String> callback);

    /**
     * The result is a string: `"1\t<text>"` on success and `"0\t<reason>"` on error.
     */
    @Override
    public String apply(ByteBuffer argb, int[] wh) {
        // Checked before any allocation; for example, {0, 480} or a one-element array returns
        // "0\tbad image size".
        if (wh.length < 2 || wh[0] <= 0 || wh[1] <= 0) return "0\tbad image size";
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.ARGB_8888);
            ((Buffer) argb).rewind();
            bitmap.copyPixelsFromBuffer(argb);
            TextRecognizerClient recognizer = client();
            // The recognition task is waited on here on the calling thread, so apply returns only
            // after recognition has finished or failed.
            RecognizedText text = (RecognizedText) TaskAwaiter.await(((zzn) recognizer).d(InputImage.fromBitmap(bitmap)));
            List<String> lines = new ArrayList<>();
            for (TextBlock block : text.blocks) {
                List<TextLine> blockLines;
                synchronized (block) {
                    blockLines = block.lines;
                }
                for (TextLine line : blockLines) {
                    // A null line text counts as empty and is dropped by the length check below.
                    String clean = FlagUtils.trim(line.text != null ? line.text : "").toString();
                    if (clean.length() > 0) lines.add(clean);
                }
            }
            return "1\t" + ImmutableSets.joinToString(lines, " ", null, 62);
        } catch (Throwable error) {
            // Prefer the cause's message, then the error's own, then its class name.
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            String message = cause.getMessage() != null ? cause.getMessage() :
                (error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName());
            // Every Throwable, including an out-of-memory error from createBitmap, becomes an
            // error string rather than propagating to the native caller.
            return "0\t" + message;
        } finally {
            // Runs on both success and error paths; bitmap is still null only when createBitmap
            // itself threw.
            if (bitmap != null) bitmap.recycle();
        }
    }
}
