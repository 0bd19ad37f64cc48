/*
 * Lifecycle listener tied to one activity and one coroutine job: when that activity is destroyed
 * it cancels the job and removes itself from the application, so it acts on at most one
 * destruction.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlinx.coroutines.Job;

/** Cancels the activity's fold-posture job when that activity is destroyed, then unregisters. */
public final class ScopeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Job job;

    public ScopeLifecycleCallbacks(Activity activity, Job job) {
        this.activity = activity;
        this.job = job;
    }

    @Override
    public final void onActivityDestroyed(Activity destroyed) {
        // The comparison is by identity, so the destruction of any other activity, including a new
        // instance of the same class, is ignored.
        if (destroyed == activity) {
            job.cancel(null);
            // Unregistering stops the application from holding this listener, and through it the
            // activity, after destruction.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The remaining lifecycle events need no action.
     */
    @Override
    public final void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity a) {
    }

    @Override
    public final void onActivityResumed(Activity a) {
    }

    @Override
    public final void onActivityPaused(Activity a) {
    }

    @Override
    public final void onActivityStopped(Activity a) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
