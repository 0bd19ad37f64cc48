/*
 * Registers typeOf(KClassMarker, IntTypeArgument(1)) at class initialization; invoke always throws
 * the error built from the captured value.
 */
package unnamed;

public final class DepthOneTypeChainInvoker implements ErrorHandler {
    public static final DepthOneTypeChainInvoker INSTANCE = new DepthOneTypeChainInvoker();

    static {
        ReflectUtils.register(ReflectUtils.typeOf(KClassMarker.class, new IntTypeArgument(1)));
    }
    @Override
    public final void invoke(Object captured, Object other) {
        throw ReflectUtils.asError(captured);
    }
}
