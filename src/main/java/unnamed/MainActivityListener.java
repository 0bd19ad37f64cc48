/*
 * Lets a component attach to the main activity, its services and a scope, then detach again by
 * that scope.
 */
package unnamed;

import com.rf.lighthouse.MainActivity;

public interface MainActivityListener {
    void unregister(ActivityScope scope);

    void register(MainActivity mainActivity, ActivityServices services, ActivityScope scope);
}
