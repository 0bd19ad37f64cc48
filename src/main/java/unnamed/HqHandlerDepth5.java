/*
 * Singleton ErrorHandler. Loading the class registers with ReflectUtils a FieldTag binding six
 * levels deep around ArgSpec(1), with the levels tagged 2 to 6 from the inside out. This follows
 * the pattern of the shallower handlers, and handle likewise throws for every value.
 */
package unnamed;

public final class HqHandlerDepth5 implements ErrorHandler {
    public static final HqHandlerDepth5 INSTANCE = new HqHandlerDepth5();

    static {
        ReflectUtils.register(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, ReflectUtils.tag(ReflectUtils.bind(FieldTag.class, new ArgSpec(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override // unnamed.ErrorHandler
    public final void handle(Object value, Object context) {
        throw ReflectUtils.unsupported(value);
    }
}
