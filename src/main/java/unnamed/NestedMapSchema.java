/*
 * Singleton handler whose class initializer registers a six-level nested TypeMarker
 * parameterization and whose write never completes normally.
 */
package unnamed;

public final class NestedMapSchema implements ErrorHandler {
    public static final NestedMapSchema INSTANCE = new NestedMapSchema();

    static {
        // Built inside out: the innermost TypeMarker takes ArgSpec(1), and each enclosing level
        // wraps the previous one as argument 2, then 3, up to 6.
        ReflectUtils.register(ReflectUtils.parameterized(TypeMarker.class, ReflectUtils.argument(
                ReflectUtils.parameterized(TypeMarker.class, ReflectUtils.argument(
                        ReflectUtils.parameterized(TypeMarker.class, ReflectUtils.argument(
                                ReflectUtils.parameterized(TypeMarker.class, ReflectUtils.argument(
                                        ReflectUtils.parameterized(TypeMarker.class, ReflectUtils.argument(
                                                ReflectUtils.parameterized(TypeMarker.class, new ArgSpec(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void write(Object messageLite, Object messageLiteBuilder) {
        // Throws whatever ReflectUtils.fail builds from the message, so no write is attempted.
        throw ReflectUtils.fail(messageLite);
    }
}
