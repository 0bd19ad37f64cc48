package unnamed;

/** An {@link ErrorHandler} which throws whatever it's given. */
public final class ThrowingHandler implements ErrorHandler {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        mv.v(mv.p(hq0.class, new zp0(1)));
    }

    @Override
    public final void handle(Object error, Object resumption) {
        throw mv.f(error);
    }
}
