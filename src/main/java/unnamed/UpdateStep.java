/*
 * Three constants, CHECK, DOWNLOAD and VERIFY, whose ordinals 0, 1 and 2 follow declaration order.
 */
package unnamed;

public enum UpdateStep
{
	CHECK, DOWNLOAD, VERIFY;
	
	private UpdateStep()
	{
	}
}
