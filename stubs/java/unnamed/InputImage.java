package unnamed;

import android.graphics.Bitmap;

/** Stand-in for ML Kit's InputImage: holds the bitmap to recognize. */
public final class InputImage {
    public final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap) {
        return new InputImage(bitmap);
    }
}
