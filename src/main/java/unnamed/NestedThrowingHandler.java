/*
 * Shared ErrorHandler whose handle throws whatever mv.f returns for the error; class
 * initialisation runs a two-level mv.p and mv.s chain over hq0.class.
 */
package unnamed;

/** An {@link ErrorHandler} which throws whatever it's given. */
public final class NestedThrowingHandler implements ErrorHandler {
    public static final NestedThrowingHandler INSTANCE = new NestedThrowingHandler();

    static {
        Class<hq0> inner = hq0.class;
        mv.v(mv.p(hq0.class, mv.s(mv.p(inner, new zp0(1)), 2)));
    }

    @Override
    public final void handle(Object error, Object resumption) {
        throw mv.f(error);
    }
}
