/*
 * Singleton handler whose handle always throws ReflectUtils.failure(obj) and ignores msg. Class
 * loading finishes a KClassMarker description around IntTypeArgument(1), nested at levels 2 and 3.
 */
package unnamed;

public final class ThrowingHandlerKm3 implements BiHandler {

	public static final ThrowingHandlerKm3 INSTANCE = new ThrowingHandlerKm3();
	
	static
	{
		Class<KClassMarker> klass = KClassMarker.class;
		ReflectUtils.finish(ReflectUtils.wrap(klass,
				ReflectUtils.nest(ReflectUtils.wrap(klass,
						ReflectUtils.nest(ReflectUtils.wrap(klass, new IntTypeArgument(1)), 2)),
						3)));
	}
	
	@Override
	public final void handle(Object obj, Object msg)
	{
		throw ReflectUtils.failure(obj);
	}

}
