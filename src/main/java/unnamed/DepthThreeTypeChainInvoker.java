/*
 * Registers a three-level nested type description at class initialization, and invoke throws the
 * error ReflectUtils.asError builds from the captured value.
 */
package unnamed;

public final class DepthThreeTypeChainInvoker implements ErrorHandler {
    public static final DepthThreeTypeChainInvoker INSTANCE = new DepthThreeTypeChainInvoker();

    static {
        // Innermost typeOf takes IntTypeArgument(1), and the two outer layers are wrapped with
        // withLevel 2 and 3.
        ReflectUtils.register(ReflectUtils.typeOf(KClassMarker.class,
                ReflectUtils.withLevel(ReflectUtils.typeOf(KClassMarker.class,
                        ReflectUtils.withLevel(ReflectUtils.typeOf(KClassMarker.class,
                                new IntTypeArgument(1)), 2)), 3)));
    }
    @Override
    public final void invoke(Object captured, Object other) {
        throw ReflectUtils.asError(captured);
    }
}
