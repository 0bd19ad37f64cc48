package unnamed;

import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;

public abstract class ProviderErrors {

    /** Logs a refused uri and fails the request with FileNotFoundException. */
    public static void logUnshared(Uri uri, String prefix) throws FileNotFoundException {
        Log.w("lighthouse", "[share] " + prefix + uri);
        throw new FileNotFoundException(prefix + uri);
    }
}
