/*
 * Concrete final subclass of HolderBase with only a no-argument constructor.
 */
package unnamed;

public final class DefaultHolder extends HolderBase
{
	public DefaultHolder()
	{
	}
}
