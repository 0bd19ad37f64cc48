/*
 * Times native reads. Every mode reaches one branch that treats target as a list of path strings,
 * reads each with SafNative.pathRead and a second argument of 65536, and returns the mean
 * milliseconds per path.
 */
package unnamed;

import com.rf.lighthouse.probe.SafNative;

import java.util.ArrayList;
import java.util.function.Function;

public final class OperationFunction implements Function<Object, Object> {
    public final byte mode;
    public final Object target;

    public OperationFunction(Object obj, byte b) {
        this.mode = b;
        this.target = obj;
    }

    @Override
    public final Object apply(Object p1) {
        switch (mode) {
            default:
                ArrayList allPaths = (ArrayList) target;
                int i = (Integer) p1;
                long startNanos = System.nanoTime();
                int size = allPaths.size();
                int index = 0;
                while (index < size) {
                    Object path = allPaths.get(index);
                    index++;
                    SafNative.pathRead((String) path, 65536);
                }
                // Dividing elapsed nanoseconds by 1,000,000 gives milliseconds; for example, 20 ms
                // over 4 paths returns 5.0. An empty list divides by zero and yields a non-finite
                // double instead of throwing.
                double durationMs = (System.nanoTime() - startNanos) / 1_000_000.0;
                return durationMs / allPaths.size();
        }
    }

    public OperationFunction(Object obj, Object extra, byte b) {
        this.mode = b;
        this.target = obj;
    }
}
