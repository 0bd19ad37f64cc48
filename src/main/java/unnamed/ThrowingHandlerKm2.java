/*
 * Shared stateless handler: handle ignores msg and throws ReflectUtils.failure(obj). Loading
 * finishes a KClassMarker wrap of IntTypeArgument(1), nested at level 2.
 */
package unnamed;

public final class ThrowingHandlerKm2 implements BiHandler {

	public static final ThrowingHandlerKm2 INSTANCE = new ThrowingHandlerKm2();
	
	static {
		Class<KClassMarker> klass = KClassMarker.class;
		ReflectUtils.finish(ReflectUtils.wrap(klass,
				ReflectUtils.nest(ReflectUtils.wrap(klass, new IntTypeArgument(1)), 2)));
	}
	
	@Override
	public final void handle(Object obj, Object msg)
	{
		throw ReflectUtils.failure(obj);
	}
}
