/*
 * Computes a value on the first getValue call, under a lock, and returns the cached value after
 * that. A sentinel in the volatile _value field marks the value as not yet computed.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazyImpl implements LazyValue, Serializable {
	public Initializer _initializer;

	public volatile Object _value;

	public final Object lock;

	public SynchronizedLazyImpl(Initializer initializer) {
		_initializer = initializer;
		_value = UninitializedSentinel.VALUE;
		// The lock is the instance itself, so outside code that synchronizes on this object also
		// blocks initialization.
		lock = this;
	}

	// Double-checked initialization; the initializer is dropped once the value is computed.
	public final Object getValue() {
		Object v = _value;
		Object o = UninitializedSentinel.VALUE;
		if (v != o) return v;
		synchronized (lock) {
			Object v2 = _value;
			if (v2 != o) return v2;
			Initializer initializer = _initializer;
			// If the initializer is null, this throws a NullPointerException before compute is
			// called.
			initializer.getClass();
			v2 = initializer.compute();
			_value = v2;
			_initializer = null;
			return v2;
		}
	}

	@Override
	public final String toString() {
		// The value is checked before getValue is called, so toString never runs the initializer.
		if (_value != UninitializedSentinel.VALUE)
			return String.valueOf(getValue());
		return "Lazy value not initialized yet.";
	}
}
