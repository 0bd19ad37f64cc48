/*
 * Shared stateless handler: handle ignores msg and throws ReflectUtils.failure(obj). Loading the
 * class finishes a KClassMarker description around IntTypeArgument(1), nested at levels 2, 3, 4
 * and 5.
 */
package unnamed;

public final class ThrowingHandlerKm5 implements BiHandler {

	public static final ThrowingHandlerKm5 INSTANCE = new ThrowingHandlerKm5();
	
	static {
		Class<KClassMarker> klass = KClassMarker.class;
		ReflectUtils.finish(ReflectUtils.wrap(klass,
				ReflectUtils.nest(ReflectUtils.wrap(klass,
						ReflectUtils.nest(ReflectUtils.wrap(klass,
								ReflectUtils.nest(ReflectUtils.wrap(klass,
										ReflectUtils.nest(ReflectUtils.wrap(klass, new IntTypeArgument(1)), 2)),
										3)),
								4)),
						5)));
	}
	
	@Override
	public final void handle(Object obj, Object msg)
	{
		throw ReflectUtils.failure(obj);
	}
}
