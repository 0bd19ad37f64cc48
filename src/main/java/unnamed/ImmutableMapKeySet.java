/*
 * Immutable key-set view over two backers. Membership asks the map, so a key mapped to null counts
 * as absent. Iteration and array copying use the key list, and size reads the map's size field.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableMapKeySet extends ImmutableSetBase {
	
	public final transient ArrayBackedList keyList;
	public final transient ArrayBackedMap map;
	
	@Override
	public final boolean contains(Object obj)
	{
		return map.get(obj) != null;
	}
	
	@Override
	public final int copyIntoArray(Object[] array)
	{
		return keyList.copyIntoArray(array);
	}
	
	@Override
	public final Iterator iterator()
    {
        return keyList.listIterator(0);
    }
	
	@Override
	public final int size()
	{
		ArrayBackedMap map = this.map;
		return map.size;
	}
	
	public ImmutableMapKeySet(ArrayBackedMap map, ArrayBackedList keyList)
	{
		super((byte) 1);
		this.map = map;
		this.keyList = keyList;
	}

}
