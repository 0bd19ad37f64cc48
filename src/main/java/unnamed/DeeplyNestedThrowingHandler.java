/*
 * Shared ErrorHandler whose handle throws whatever mv.f returns for the error, ignoring the
 * resumption argument.
 */
package unnamed;

/** An {@link ErrorHandler} which throws whatever it's given. */
public final class DeeplyNestedThrowingHandler implements ErrorHandler {
    public static final DeeplyNestedThrowingHandler INSTANCE = new DeeplyNestedThrowingHandler();

    static {
        // Class initialisation nests mv.p and mv.s calls five deep over hq0.class and passes the
        // result to mv.v.
        Class<hq0> level1 = hq0.class;
        Class<hq0> level2 = hq0.class;
        Class<hq0> level3 = hq0.class;
        Class<hq0> level4 = hq0.class;
        mv.v(mv.p(hq0.class, mv.s(mv.p(level4, mv.s(mv.p(level3, mv.s(mv.p(level2, mv.s(mv.p(level1, new zp0(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object error, Object resumption) {
        throw mv.f(error);
    }
}
