/*
 * Registers a four-level nested type description when the class initializes and keeps one shared
 * INSTANCE; invoke throws whatever ReflectUtils.asError makes of the captured value.
 */
package unnamed;

public final class DepthFourTypeChainInvokerB implements ErrorHandler {
    public static final DepthFourTypeChainInvokerB INSTANCE = new DepthFourTypeChainInvokerB();

    static {
        // Four typeOf layers over KClassMarker: innermost takes IntTypeArgument(1), outer layers
        // add withLevel 2, 3 and 4.
        ReflectUtils.register(ReflectUtils.typeOf(KClassMarker.class,
                ReflectUtils.withLevel(ReflectUtils.typeOf(KClassMarker.class,
                        ReflectUtils.withLevel(ReflectUtils.typeOf(KClassMarker.class,
                                ReflectUtils.withLevel(ReflectUtils.typeOf(KClassMarker.class,
                                        new IntTypeArgument(1)), 2)), 3)), 4)));
    }
    @Override
    public final void invoke(Object captured, Object other) {
        throw ReflectUtils.asError(captured);
    }
}
