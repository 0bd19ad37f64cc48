/*
 * Coroutine body built with a context and an activity. Mode 2 runs UpdateChecker.check for the
 * activity with false, and every other mode does nothing. The completion argument is not kept.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Coroutine bodies given a context and an activity. Mode 2: the launch-time update check. */
public final class ContextActivityBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;
    public final Activity activity;
    public final byte mode;

    public ContextActivityBlock(Context context, Activity activity, Continuation<?> completion, byte mode) {
        this.context = context;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        switch (mode) {
            case 2:
                UpdateChecker.check(activity, false);
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
