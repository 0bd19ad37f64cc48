package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;

public abstract class AssetUtils {
    // The whole asset as UTF-8 text, or null when it cannot be opened or read.
    public static final String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
