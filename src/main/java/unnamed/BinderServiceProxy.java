/*
 * Concrete proxy that hands a binder, an interface descriptor and a byte straight to its base
 * class.
 */
package unnamed;

import android.os.IBinder;

public final class BinderServiceProxy extends BaseBinderProxy {
    public BinderServiceProxy(IBinder binder, String descriptor, byte b) {
        super(binder, descriptor, b);
    }
}
