package unnamed;

public final class ThrowOnlyHandler implements ErrorHandler {
    public static final ThrowOnlyHandler INSTANCE = new ThrowOnlyHandler();

    // Builds and registers the type descriptor for this handler.
    static {
        ReflectUtils.register(ReflectUtils.typeOf(MarkerType.class, new TypeArgument(1)));
    }

    @Override
    public final void handle(Object throwable, Object state) {
        throw ReflectUtils.rethrow(throwable);
    }
}
