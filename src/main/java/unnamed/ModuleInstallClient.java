/*
 * Client binding that supplies the module-install service descriptor, its start action, a fixed
 * int from e, the module records from the registry, and a factory that turns a service IBinder
 * into a ModuleInstallServiceProxy. The superclass receives the context, looper, config and
 * callbacks unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ModuleInstallClient extends com.google.android.gms.common.internal.a {
    public ModuleInstallClient(Context context, Looper looper, int i, ClientConfig config, EventSink eventSink,
            ConnectionFailureHandler failureHandler) {
        super(context, looper, i, config, eventSink, failureHandler);
    }

    @Override
    public final int e() {
        return 17895000;
    }

    /**
     * Returns null for a null binder, reuses an in-process ModuleInstallServiceProxy found under
     * the descriptor, and otherwise wraps the binder in a new proxy with byte 0.
     */
    @Override
    public final IInterface m(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
        return local instanceof ModuleInstallServiceProxy ? (ModuleInstallServiceProxy) local : new ModuleInstallServiceProxy(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", (byte) 0);
    }

    @Override
    public final ModuleRecord[] o() {
        return ModuleInstallRegistry.moduleInstallRecords;
    }

    /**
     * Same descriptor string that m uses for the local lookup and for the new proxy.
     */
    @Override
    public final String r() {
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override
    public final String s() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
