package unnamed;

import com.google.mlkit.vision.text.internal.zzn;

/** Stand-in for ML Kit's TextRecognition entry point: hands out a recognizer backed by Debian's tesseract. */
public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizerClient getClient(TextRecognizerOptions options) {
        return new zzn();
    }
}
