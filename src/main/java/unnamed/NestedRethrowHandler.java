/*
 * Singleton error handler that ignores the state and throws the throwable it receives, via
 * ReflectUtils.rethrow.
 */
package unnamed;

public final class NestedRethrowHandler implements ErrorHandler {
    public static final NestedRethrowHandler INSTANCE = new NestedRethrowHandler();

    // Builds and registers the nested type descriptor for this handler.
    static {
        Class<MarkerType> type = MarkerType.class;
        Class<MarkerType> type1 = MarkerType.class;
        Class<MarkerType> type2 = MarkerType.class;
        Class<MarkerType> type3 = MarkerType.class;
        // Starts from MarkerType with TypeArgument(1) and wraps it four more times, nesting at
        // depths 2 to 5, for five MarkerType levels.
        ReflectUtils.register(ReflectUtils.typeOf(MarkerType.class, ReflectUtils.nest(ReflectUtils.typeOf(type3, ReflectUtils.nest(ReflectUtils.typeOf(type2, ReflectUtils.nest(ReflectUtils.typeOf(type1, ReflectUtils.nest(ReflectUtils.typeOf(type, new TypeArgument(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object throwable, Object state) {
        throw ReflectUtils.rethrow(throwable);
    }
}
