/*
 * Singleton ErrorHandler. Loading the class registers with ReflectUtils a FieldTag binding two
 * levels deep around ArgSpec(1), with the inner level tagged 2. handle never returns normally for
 * any value.
 */
package unnamed;

public final class HqHandlerDepth1 implements ErrorHandler {
    public static final HqHandlerDepth1 INSTANCE = new HqHandlerDepth1();

    static {
        ReflectUtils.register(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, new ArgSpec(1)), 2)));
    }

    @Override // unnamed.ErrorHandler
    public final void handle(Object value, Object context) {
        throw ReflectUtils.unsupported(value);
    }
}
