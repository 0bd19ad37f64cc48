/*
 * Sends an exception to each handler in HandlerRegistry.handlers and then to the current thread's
 * uncaught-exception handler. A handler that throws does not stop the loop: its failure goes to
 * the thread handler and the remaining handlers still run.
 */
package unnamed;

import java.util.List;

public abstract class CoroutineExceptionHandlers {
	public static final void handleUncaughtException(CoroutineContextRef context, Throwable exception) {
		Throwable obj;
		for (ExceptionHandler exceptionHandler : (List<ExceptionHandler>) HandlerRegistry.handlers) {
			try {
				exceptionHandler.handleException(context, exception);
			} catch (final Throwable large) {
				// A handler that rethrows the same exception has it reported as is, so the
				// exception is never added as suppressed to a wrapper around itself.
				if (exception == large) {
					obj = exception;
				} else {
					obj = new RuntimeException("Exception while trying to handle coroutine exception", large);
					ThrowableUtils.addSuppressed(obj, exception);
				}
				Thread currentThread = Thread.currentThread();
				Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
				try {
					uncaughtExceptionHandler.uncaughtException(currentThread, obj);
				} catch (final Throwable e) {
				}
			}
		}
		try {
			// Attaching the context is best-effort, and a failure here is swallowed so the final
			// report still happens.
			ThrowableUtils.addSuppressed(exception, new CoroutineContextWrapper(context));
		} catch (final Throwable e2) {
		}
		Thread currentThread2 = Thread.currentThread();
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler2 = currentThread2.getUncaughtExceptionHandler();
		try {
			uncaughtExceptionHandler2.uncaughtException(currentThread2, exception);
		} catch (final Throwable e3) {
		}
	}
}
