/*
 * Singleton ErrorHandler. Loading the class registers a FieldTag binding three levels deep around
 * ArgSpec(1), with the levels tagged 2 and 3 from the inside out. handle always throws what
 * ReflectUtils.unsupported gives for the value.
 */
package unnamed;

public final class HqHandlerDepth2 implements ErrorHandler {
    public static final HqHandlerDepth2 INSTANCE = new HqHandlerDepth2();

    static {
        ReflectUtils.register(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, new ArgSpec(1)), 2)), 3)));
    }

    @Override // unnamed.ErrorHandler
    public final void handle(Object value, Object context) {
        throw ReflectUtils.unsupported(value);
    }
}
