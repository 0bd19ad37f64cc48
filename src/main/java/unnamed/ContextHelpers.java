package unnamed;

import kotlin.coroutines.CoroutineContext;

public abstract class ContextHelpers {

    public static final CoroutineContext plus(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }
}
