/*
 * Registers a three-level nested type description at class initialization, and invoke throws the
 * error ReflectUtils.asError builds from the captured value.
 */
package unnamed;

public final class DepthThreeAltTypeChainInvoker implements ErrorHandler {
    public static final DepthThreeAltTypeChainInvoker INSTANCE = new DepthThreeAltTypeChainInvoker();

    static {
        // Innermost altTypeOf takes ArgSpec(1), and the two outer layers are wrapped with
        // altWithLevel 2 and 3.
        ReflectUtils.register(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                        ReflectUtils.altWithLevel(ReflectUtils.altTypeOf(KClassMarkerAlt.class,
                                new ArgSpec(1)), 2)), 3)));
    }
    @Override
    public final void invoke(Object captured, Object other) {
        throw ReflectUtils.asError(captured);
    }
}
