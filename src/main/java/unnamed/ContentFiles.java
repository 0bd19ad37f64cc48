/*
 * Opens a file descriptor for a content URI by handing the mode and cancellation signal straight
 * to the resolver; a missing file surfaces as FileNotFoundException.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class ContentFiles {

    public static ParcelFileDescriptor openFileDescriptor(
            ContentResolver resolver,
            Uri uri,
            String mode,
            CancellationSignal cancellationSignal
    ) throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, cancellationSignal);
    }
}
