/*
 * Handles message code 1 by asking the availability checker for a status measured against the
 * ApiVersion minimum. For statuses 1, 2, 3 or 9 it posts an error notification, attaching a
 * pending intent to the resolution screen when one exists. Any other message code is only logged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class GoogleApiErrorHandler extends LooperHandler {
    public final AvailabilityChecker availability;
    public final Context context;

    public GoogleApiErrorHandler(AvailabilityChecker availabilityChecker, Context context) {
        // Uses the constructing thread's looper when it has one and falls back to the main looper,
        // so construction works on threads without a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte) 0);
        this.availability = availabilityChecker;
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
            return;
        }
        int minVersion = ApiVersion.value;
        AvailabilityChecker checker = this.availability;
        Context appContext = this.context;
        int resolveStatus = checker.resolveStatus(appContext, minVersion);
        int serviceVersion = ServiceVersion.value;
        // Every other status, 0 included, posts nothing.
        if (resolveStatus == 1 || resolveStatus == 2 || resolveStatus == 3 || resolveStatus == 9) {
            Intent errorResolutionIntent = checker.errorResolutionIntent(resolveStatus, appContext, "");
            // A null resolution intent still posts the notification, just without a pending
            // intent.
            checker.showErrorNotification(appContext, resolveStatus, errorResolutionIntent == null ? null : PendingIntent.getActivity(appContext, 0, errorResolutionIntent, 201326592));
        }
    }
}
