package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** A setting read at run time: the system property of its name, else the manifest meta-data of that name. */
public abstract class Settings {

    /** The setting's value, trimmed; "" when neither is set or there is no context. */
    public static String read(Context context, String name) {
        String value = System.getProperty(name);
        if (value == null && context != null) {
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                value = meta != null ? meta.getString(name) : null;
            } catch (PackageManager.NameNotFoundException e) {
                value = null;
            }
        }
        return value != null ? value.trim() : "";
    }
}
