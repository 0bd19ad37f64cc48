package unnamed;

import androidx.appfunctions.AppFunctionUriGrant;

import com.rf.lighthouse.appfunctions.LighthouseBridge;
import com.rf.lighthouse.probe.SafNative;

import java.util.ArrayList;

import org.json.JSONArray;
import kotlin.Unit;

public final class OperationFunction implements Function1Like {
    public final byte mode;
    public final Object target;

    public OperationFunction(Object obj, byte b) {
        this.mode = b;
        this.target = obj;
    }

    @Override
    public final Object apply(Object p1) {
        byte b = this.mode;
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        switch (b) {
            case 0:
                return p1 == ((ObservableCollection) obj) ? "(this Collection)" : String.valueOf(p1);
            case 1:
                GrantList grantList = (GrantList) obj;
                AppFunctionUriGrant it = (AppFunctionUriGrant) p1;
                it.getClass();
                GrantHelper.init();
                grantList.add(GrantHelper.toEntry(it.a, it.b));
                return unit;
            case 2:
                return LighthouseBridge.stringAt((JSONArray) obj, (Integer) p1);
            case 3:
                CompletionSignal signal = (CompletionSignal) obj;
                Throwable cause = (Throwable) p1;
                signal.complete(null);
                return unit;
            default:
                ArrayList allPaths = (ArrayList) obj;
                int i = (Integer) p1;
                long startNanos = System.nanoTime();
                int size = allPaths.size();
                int index = 0;
                while (index < size) {
                    Object path = allPaths.get(index);
                    index++;
                    SafNative.pathRead((String) path, 65536);
                }
                double durationMs = (System.nanoTime() - startNanos) / 1_000_000.0;
                return durationMs / allPaths.size();
        }
    }

    public OperationFunction(Object obj, Object extra, byte b) {
        this.mode = b;
        this.target = obj;
    }
}
