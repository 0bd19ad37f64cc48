/*
 * Creates one SettingsStore on the first call to get and returns that same store on every later
 * call. The check and the creation run under the INSTANCE lock, so concurrent first calls build
 * only one store. The store is bound to the application context when one exists, and otherwise to
 * the context passed in.
 */
package unnamed;

import android.content.Context;

public final class SettingsStoreSingleton {
    public static final SettingsStoreSingleton INSTANCE;
    public SettingsStore store;

    static {
        SettingsStoreSingleton settingsStoreSingleton = new SettingsStoreSingleton();
        settingsStoreSingleton.store = null;
        INSTANCE = settingsStoreSingleton;
    }

    public static SettingsStore get(Context context) {
        SettingsStore that;
        SettingsStoreSingleton settingsStoreSingleton = INSTANCE;
        synchronized (settingsStoreSingleton) {
            that = settingsStoreSingleton.store;
            if (that == null) {
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                that = new SettingsStore(applicationContext, (byte) 1);
                settingsStoreSingleton.store = that;
            }
        }
        return that;
    }
}
