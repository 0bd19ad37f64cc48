/*
 * Singleton error handler that ignores the state and throws the given throwable via
 * ReflectUtils.rethrow.
 */
package unnamed;

public final class RethrowHandler implements ErrorHandler {
    public static final RethrowHandler INSTANCE = new RethrowHandler();

    // Builds and registers the nested type descriptor for this handler.
    static {
        Class<MarkerType> type = MarkerType.class;
        Class<MarkerType> type1 = MarkerType.class;
        // Three MarkerType levels: the innermost carries TypeArgument(1), and the outer two nest
        // at depths 2 and 3.
        ReflectUtils.register(ReflectUtils.typeOf(MarkerType.class, ReflectUtils.nest(ReflectUtils.typeOf(type1, ReflectUtils.nest(ReflectUtils.typeOf(type, new TypeArgument(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object throwable, Object state) {
        throw ReflectUtils.rethrow(throwable);
    }
}
