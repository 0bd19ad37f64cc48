/*
 * Registers a five-level nested type description once when the class initializes, and exposes a
 * single shared INSTANCE. Its invoke never returns normally and ignores its second argument.
 */
package unnamed;

public final class DepthFiveAltTypeChainInvoker implements ErrorHandler {
    public static final DepthFiveAltTypeChainInvoker INSTANCE = new DepthFiveAltTypeChainInvoker();

    static {
        // There are five altTypeOf layers over KClassMarkerAlt: the innermost takes ArgSpec(1),
        // and each outer layer wraps the inner one with altWithLevel at levels 2, 3, 4 and 5.
        ReflectUtils.register(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                        ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                                ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                                        ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                                                new ArgSpec(1)), 2)), 3)), 4)), 5)));
    }
    @Override
    public final void invoke(Object captured, Object other) {
        throw ReflectUtils.asError(captured);
    }
}
