/*
 * Singleton ErrorHandler. Loading the class registers a FieldTag binding four levels deep around
 * ArgSpec(1), with the levels tagged 2 to 4 from the inside out. handle always throws what
 * ReflectUtils.unsupported gives for the value.
 */
package unnamed;

public final class HqHandlerDepth3 implements ErrorHandler {
    public static final HqHandlerDepth3 INSTANCE = new HqHandlerDepth3();

    static {
        ReflectUtils.register(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, new ArgSpec(1)), 2)), 3)), 4)));
    }

    @Override // unnamed.ErrorHandler
    public final void handle(Object value, Object context) {
        throw ReflectUtils.unsupported(value);
    }
}
