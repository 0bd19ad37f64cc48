/*
 * Shared error handler that always throws ReflectUtils.failureFor(context) from fail. The static
 * initializer seals a shallower nested TypeMarker spec.
 */
package unnamed;

public final class ThrowingMethodRegistryLite implements ErrorHandler {
    public static final ThrowingMethodRegistryLite INSTANCE = new ThrowingMethodRegistryLite();

    @Override
    public final void fail(Object context, Object providedMarker) {
        throw ReflectUtils.failureFor(context);
    }

    static {
        Class<TypeMarker> type1 = TypeMarker.class;
        Class<TypeMarker> type2 = TypeMarker.class;
        Class<TypeMarker> type3 = TypeMarker.class;
        // Starting from ArgSpec(1), the withType and withDepth wrapping runs through depths 2 to 4
        // before the outer withType is added and the spec is sealed.
        ReflectUtils.seal(ReflectUtils.withType(TypeMarker.class,
                ReflectUtils.withDepth(ReflectUtils.withType(type3, ReflectUtils.withDepth(ReflectUtils.withType(type2,
                        ReflectUtils.withDepth(ReflectUtils.withType(type1, new ArgSpec(1)), 2)), 3)), 4)));
    }
}
