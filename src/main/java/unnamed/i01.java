/*
 * Runs a two-argument block for a coroutine and settles that coroutine with the outcome, which is
 * a value, the suspension marker, or a thrown failure. Ordinary throwables are wrapped as k9
 * results, while kc is handled by offering its cause to coroutine.P and then rethrowing it.
 */
package unnamed;

public abstract class i01 {
    public static final Object a(ys coroutine, ys receiver, wh block) {
        try {
            gj waitingChildren = xm0.b;
            Object result;
            try {
                if (false) {
                    throw (kc) null;
                }
                ux.a(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (kc dispatchFailure) {
                Throwable cause;
                // For kc, the cause from its d field is wrapped and offered to coroutine.P with
                // coroutine.A(); an xm0.c reply repeats the offer, any reply other than xm0.a or
                // xm0.b goes to coroutine.n, and the cause is thrown in every case.
                k9 failure = new k9(cause = dispatchFailure.d, false);
                while (true) {
                    Object state = coroutine.P(coroutine.A(), failure);
                    if (state != xm0.a && state != waitingChildren) {
                        if (state == xm0.c) {
                            continue;
                        }
                        coroutine.n(state);
                    }
                    throw cause;
                }
            } catch (Throwable e) {
                // Any other throwable becomes a k9 result, so it passes through G like a normal
                // value.
                result = new k9(e, false);
            }
            Object outcome = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A suspended block returns the marker untouched; otherwise G receives the result, and
            // an xm0.b reply also returns the marker.
            if (result != outcome) {
                Object state = coroutine.G(result);
                if (state != waitingChildren) {
                    coroutine.U();
                    // After U, a k9 state rethrows its a, a uj state is unwrapped to its a, and
                    // any other state is returned as it is.
                    if (state instanceof k9) {
                        throw ((k9) state).a;
                    }
                    uj boxed;
                    if (state instanceof uj) {
                        boxed = (uj) state;
                    } else {
                        boxed = null;
                    }
                    if (boxed != null) {
                        outcome = boxed.a;
                    } else {
                        outcome = state;
                    }
                }
            }
            return outcome;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
