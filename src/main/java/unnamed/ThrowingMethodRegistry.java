/*
 * Shared error handler whose fail never returns normally: it throws whatever
 * ReflectUtils.failureFor builds from the context. The static initializer assembles a nested
 * TypeMarker spec around ArgSpec(1) and seals it.
 */
package unnamed;

public final class ThrowingMethodRegistry implements ErrorHandler {
    public static final ThrowingMethodRegistry INSTANCE = new ThrowingMethodRegistry();

    @Override
    public final void fail(Object context, Object providedMarker) {
        throw ReflectUtils.failureFor(context);
    }

    static {
        Class<TypeMarker> type1 = TypeMarker.class;
        Class<TypeMarker> type2 = TypeMarker.class;
        Class<TypeMarker> type3 = TypeMarker.class;
        Class<TypeMarker> type4 = TypeMarker.class;
        Class<TypeMarker> type5 = TypeMarker.class;
        // Starting from ArgSpec(1), each withType is wrapped in withDepth with depths 2 through 6,
        // then an outer withType is added and the result is sealed.
        ReflectUtils.seal(ReflectUtils.withType(TypeMarker.class,
                ReflectUtils.withDepth(ReflectUtils.withType(type5, ReflectUtils.withDepth(ReflectUtils.withType(type4,
                        ReflectUtils.withDepth(ReflectUtils.withType(type3, ReflectUtils.withDepth(ReflectUtils.withType(type2,
                                ReflectUtils.withDepth(ReflectUtils.withType(type1, new ArgSpec(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
