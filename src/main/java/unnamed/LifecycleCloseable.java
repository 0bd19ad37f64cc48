/*
 * Combines Closeable, ResourceHolder and LifecycleListener; close() carries the ON_DESTROY
 * lifecycle annotation and declares no checked IOException.
 */
package unnamed;

import java.io.Closeable;

public interface LifecycleCloseable extends Closeable, ResourceHolder, LifecycleListener {
	@Override
	@OnLifecycle(LifecycleEvent.ON_DESTROY)
	void close();
}
