package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appfunctions.internal.AggregatedAppFunctionInventory;
import androidx.appfunctions.internal.AggregatedAppFunctionInvoker;
import androidx.appfunctions.internal.SchemaAppFunctionInventory;
import androidx.window.extensions.layout.WindowLayoutComponent;

import com.rf.lighthouse.drag.DragBridge;
import com.rf.lighthouse.window.WindowBridge;

import java.util.Locale;
import java.util.UUID;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

public final class StartupTask implements Initializer {
    public final byte mode;

    public StartupTask(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialize() {
        switch (this.mode) {
            case 0:
                TokenStore tokenStore = TokenStore.INSTANCE;
                String stored = tokenStore.getString(TokenKey.DeviceId);
                String oneLine = null;
                if (stored != null) {
                    Object success;
                    try {
                        success = UUID.fromString(stored);
                    } catch (Throwable throwable) {
                        success = new Failure(throwable);
                    }
                    if (!(success instanceof Failure)) {
                        oneLine = stored;
                    }
                }
                if (oneLine != null) {
                    String lowerCase = oneLine.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    return lowerCase;
                }
                String uuid = UUID.randomUUID().toString();
                uuid.getClass();
                String lowerCase2 = uuid.toLowerCase(Locale.ROOT);
                lowerCase2.getClass();
                if (tokenStore.putString(TokenKey.DeviceId, lowerCase2)) {
                    Log.i("LighthouseAccount", "device id created (Keystore)");
                }
                return lowerCase2;
            case 1:
                try {
                    return (TranslatorSelector) ReflectFactory.newInstance(TranslatorSelector.class, "", "Impl");
                } catch (Exception e) {
                    Log.d("AppFunctions", "Cannot find TranslatorSelectorImpl");
                    return new TranslatorSelector();
                }
            case 2:
                try {
                    return (SchemaAppFunctionInventory) ReflectFactory.newInstance(SchemaAppFunctionInventory.class, "$", "_Impl");
                } catch (Exception e2) {
                    Log.d("AppFunctions", "Cannot find SchemaAppFunctionInventory implementation");
                    return null;
                }
            case 3:
                try {
                    return (AggregatedAppFunctionInventory) ReflectFactory.newInstance(AggregatedAppFunctionInventory.class, "$", "_Impl");
                } catch (Exception e3) {
                    Log.d("AppFunctions", "Cannot find AggregatedAppFunctionInventory implementation", e3);
                    return null;
                }
            case 4:
                if (InventoryHolder.cached() != null) {
                    return InventoryHolder.cached();
                }
                return (SchemaAppFunctionInventory) InventoryHolder.fallback.get();
            case 5:
                return (AggregatedAppFunctionInvoker) ReflectFactory.newInstance(AggregatedAppFunctionInvoker.class, "$", "_Impl");
            case 6:
                Looper mainLooper = Looper.getMainLooper();
                Handler handler = new Handler(mainLooper);
                int level = HandlerConfig.level;
                return new HandlerExecutor(handler, false);
            case 7:
                return DragBridge.getTopInset();
            case 8:
                Job jobHandle = new JobImpl(null);
                DispatcherRef dispatcher = Dispatchers.getMain();
                CoroutineContextRef forLifecycle = ContextHelpers.plus(jobHandle, Dispatchers.getDefault());
                return ScopeHelpers.scopeOf(forLifecycle);
            case 9:
                ScopeDefaults defaults = AppScope.defaults;
                AppScope.launchOnce(Callbacks.onStart);
                return Unit.INSTANCE;
            case 10:
                return AppScope.sharedFlow;
            case 11:
                Handler mainHandler = WindowBridge.mainHandler;
                return Unit.INSTANCE;
            default:
                try {
                    ClassLoader classLoader = ProbeHost.class.getClassLoader();
                    ExtensionLoader backend = null;
                    if (classLoader != null) {
                        ClassLoaderWrapper wrapper = new ClassLoaderWrapper(classLoader);
                        backend = new ExtensionLoader(classLoader, wrapper);
                    }
                    if (backend != null) {
                        WindowLayoutComponent component = backend.loadComponent();
                        if (component != null) {
                            ClassLoaderWrapper wrapper2 = new ClassLoaderWrapper(classLoader);
                            int version = ApiLevel.version();
                            if (version >= 9) {
                                return new Adapter9(component, wrapper2);
                            }
                            if (version >= 6) {
                                return new Adapter6(component, wrapper2);
                            }
                            if (version >= 2) {
                                return new Adapter2(component, wrapper2);
                            }
                            if (version == 1) {
                                return new Adapter1(component, wrapper2);
                            }
                            return new NoopAdapter();
                        }
                        return null;
                    }
                    return null;
                } catch (Throwable th) {
                    return null;
                }
        }
    }
}
