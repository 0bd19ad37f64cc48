/*
 * Singleton handler that registers a two-level TypeMarker parameterization, with the inner
 * ArgSpec(1) level as argument 2, and throws on every write.
 */
package unnamed;

public final class SimpleMapSchema implements ErrorHandler {
    public static final SimpleMapSchema INSTANCE = new SimpleMapSchema();

    static {
        ReflectUtils.register(ReflectUtils.parameterized(TypeMarker.class,
                ReflectUtils.argument(ReflectUtils.parameterized(TypeMarker.class, new ArgSpec(1)), 2)));
    }

    @Override
    public final void write(Object messageLite, Object messageLiteBuilder) {
        throw ReflectUtils.fail(messageLite);
    }
}
