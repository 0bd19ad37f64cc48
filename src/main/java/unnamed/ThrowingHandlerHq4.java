/*
 * Stateless handler reached through INSTANCE; handle throws whatever ReflectUtils.failure builds
 * from obj. Loading finishes a KClassMarkerHq wrap of ArgSpec(1), nested at levels 2 and 3.
 */
package unnamed;

public final class ThrowingHandlerHq4 implements BiHandler {

	public static final ThrowingHandlerHq4 INSTANCE = new ThrowingHandlerHq4();

	static {
		Class<KClassMarkerHq> klass = KClassMarkerHq.class;
		ReflectUtils.finish(ReflectUtils.wrapHq(klass,
				ReflectUtils.nestHq(ReflectUtils.wrapHq(klass,
						ReflectUtils.nestHq(ReflectUtils.wrapHq(klass, new ArgSpec(1)), 2)),
						3)));
	}

	@Override
	public final void handle(Object obj, Object msg) {
		throw ReflectUtils.failure(obj);
	}
}
