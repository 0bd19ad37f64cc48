/*
 * Holds the process-wide state of the launch-time work: a flag for whether it has started, a weak
 * reference to the activity so it can still be collected, and a scope.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/** The launch-time work, started once per process on the main thread. */
public final class BridgeStarter {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * The scope runs on the main dispatcher, and its plain Job means that one failed child cancels
     * the whole scope.
     */
    public static final CoroutineScope scope =
            CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getMain()));

    private BridgeStarter() {
    }
}
