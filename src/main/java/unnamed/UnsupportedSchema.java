/*
 * Singleton handler that registers a single TypeMarker parameterization with ArgSpec(1) and throws
 * on every write.
 */
package unnamed;

public final class UnsupportedSchema implements ErrorHandler {
    public static final UnsupportedSchema INSTANCE = new UnsupportedSchema();

    static {
        ReflectUtils.register(ReflectUtils.parameterized(TypeMarker.class, new ArgSpec(1)));
    }

    @Override
    public final void write(Object messageLite, Object messageLiteBuilder) {
        throw ReflectUtils.fail(messageLite);
    }
}
