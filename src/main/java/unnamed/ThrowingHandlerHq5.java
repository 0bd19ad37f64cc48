/*
 * Shared stateless handler: handle ignores msg and throws ReflectUtils.failure(obj). Loading the
 * class finishes a KClassMarkerHq description around ArgSpec(1), nested at levels 2, 3 and 4.
 */
package unnamed;

public final class ThrowingHandlerHq5 implements BiHandler {

	public static final ThrowingHandlerHq5 INSTANCE = new ThrowingHandlerHq5();

	static {
		Class<KClassMarkerHq> klass = KClassMarkerHq.class;
		ReflectUtils.finish(ReflectUtils.wrapHq(klass,
				ReflectUtils.nestHq(ReflectUtils.wrapHq(klass,
						ReflectUtils.nestHq(ReflectUtils.wrapHq(klass,
								ReflectUtils.nestHq(ReflectUtils.wrapHq(klass, new ArgSpec(1)), 2)),
								3)),
						4)));
	}

	@Override
	public final void handle(Object obj, Object msg) {
		throw ReflectUtils.failure(obj);
	}
}
