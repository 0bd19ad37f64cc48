/*
 * Set view with two behaviours, fixed by the constructor used and picked in each method by a
 * switch on mode. Mode 0 wraps an AsMapView and works on its entries: membership tests the
 * submap's entry set, iteration yields its entries, and removal takes an entry and drops its key
 * from the owner's backing map. Mode 1 wraps a map whose values are collections and works on its
 * keys, mostly by delegating to the map's key set; removing a key also clears the collection it
 * held.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class KeySetView extends AbstractSet
{
	/**
	 * 0 when built from an AsMapView, 1 when built from an owner and map; it is final, so an
	 * instance never changes behaviour.
	 */
	public final byte mode;

	/**
	 * The AsMapView in mode 0; in mode 1, the key-to-collection map, checked non-null by the
	 * constructor.
	 */
	public final Map backingMap;

	public final boolean removeAllInternal(Collection collection) {
        return SetOps.removeAllImpl(this, collection);
    }

    public final boolean retainAllInternal(Collection collection) {
        // A null collection throws here. AbstractSet.retainAll then iterates this set and calls
        // Iterator.remove for each element the collection lacks.
        collection.getClass();
        return super.retainAll(collection);
    }

	@Override
    public final void clear()
    {
        switch(mode)
        {
        case 0:
        	((AsMapView)backingMap).clear();
        	break;
            
        default:
            // Removes one element at a time through Iterator.remove; an iterator without removal
            // support throws UnsupportedOperationException.
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                iterator.next();
                iterator.remove();
            } while(true);
            break;
        }
        	
    }

	@Override
    public final boolean contains(Object obj)
    {
		Map map = backingMap;
        switch(mode)
        {
        case 1:
        default:
            return map.containsKey(obj);

        case 0:
            // Mode 0 asks the submap's entry set, so only an entry equal to one in the submap
            // counts; a bare key does not.
            Object obj1 = ((AsMapView)map).submap.entrySet();
            obj1.getClass();
            boolean flag;
            try
            {
                // Entry sets may reject foreign or null elements by throwing, and both cases are
                // treated as not contained.
                flag = ((Collection) (obj1)).contains(obj);
            }
            catch(ClassCastException classcastexception)
            {
                flag = false;
            }
            catch(NullPointerException nullpointerexception)
            {
                flag = false;
            }
            return flag;
        }
    }

	@Override
    public boolean containsAll(Collection collection)
    {
    	 switch(mode)
         {
         case 1:
         default:
             return backingMap.keySet().containsAll(collection);

         case 0:
             // AbstractCollection.containsAll calls this set's contains for each element, so it
             // applies the entry rule above.
             return super.containsAll(collection);
         }
    }

	@Override
	public boolean equals(Object obj)
	{
		switch(mode)
		{
			case 0:
				// AbstractSet.equals checks that the other object is a Set of the same size and
				// then calls containsAll.
				return super.equals(obj);
			
			default:
				// Compares as the backing map's key set, so this equals any Set with the same
				// keys, consistent with hashCode below.
				return this == obj || backingMap.keySet().equals(obj);
		}
	}

	@Override
	public int hashCode()
	{
		switch(mode)
		{
			case 0:
				// AbstractSet.hashCode sums the hash codes of the elements that iterator() yields.
				return super.hashCode();
			default:
				return backingMap.keySet().hashCode();
		}
	}

	@Override
    public final boolean isEmpty()
    {
		Map map = backingMap;
        switch(mode)
        {
        case 0:
        default:
            return ((AsMapView)map).isEmpty();

        case 1:
            return map.isEmpty();
        }
    }

	@Override
    public final Iterator iterator()
    {
		Map map = backingMap;
        switch(mode)
        {
        default:
            // Mode 1 wraps the backing map's entry iterator in KeyIterator and passes this set
            // along.
            return new KeyIterator(this, map.entrySet().iterator());

        case 0:
            return new AsMapEntryIterator((AsMapView)map);
        }
    }

	@Override
    public final boolean remove(Object obj)
    {
		Map map = backingMap;
    	switch(mode)
        {
        default:
        	// Mode 1 detaches the key's value collection and clears it. The result is true only if
        	// the collection held at least one value, so a key mapped to an empty collection is
        	// removed yet reports false.
        	boolean removed = false;
            Object obj1 = (Collection)map.remove(obj);
            if(obj1 != null)
            {
                int i = ((Collection) (obj1)).size();
                ((Collection) (obj1)).clear();
                if(i > 0)
                    removed = true;
            }
            return removed;
            
	    case 0:
	        // The membership check comes first, so the cast below only sees entries of the submap;
	        // anything else returns false.
	        if(!contains(obj))
	            return false;
	        java.util.Map.Entry entry = (java.util.Map.Entry)obj;
	        Objects.requireNonNull(entry);
	        AsMapView map1 = (AsMapView)map;
	        Object key = entry.getKey();
	        // The key is removed from the owner's backing map, not from the submap that the
	        // membership test used.
	        BackingMap backing = map1.owner.backing;
	        Object removedValues = null;
	        try
	        {
	            removedValues = backing.remove(key);
	        }
	        catch(ClassCastException | NullPointerException ignored)
	        {
	        }
	        // If the backing map threw, removedValues stays null and the method still returns
	        // true.
	        Collection values = (Collection)removedValues;
	        if(values != null)
	        {
	            values.size();
	            values.clear();
	        }
	        return true;
        }
    }
	
	@Override
    public boolean removeAll(Collection collection) {
        switch (mode) {
        case 0:
        default:
            // throw null raises NullPointerException, which escapes because only
            // UnsupportedOperationException is caught.
            try {
                if (collection == null) {
                    throw null;
                }
                return SetOps.removeAllImpl(this, collection);
            } catch (UnsupportedOperationException unused) {
                // Fallback: calls remove once per element and ORs the results, so true means at
                // least one removal happened.
                Iterator iterator = collection.iterator();
                boolean changed = false;
                while (iterator.hasNext()) {
                    changed |= remove(iterator.next());
                }
                return changed;
            }
        case 1:
            return removeAllInternal(collection);
        }
    }

	@Override
    public boolean retainAll(Collection collection) {
    	switch (mode) {
        case 0:
        default:
	        try {
	            if (collection == null) {
	                throw null;
	            }
	            return retainAllInternal(collection);
	        } catch (UnsupportedOperationException ignored) {
	        	// Fallback: collect the keys of the matching entries and retain them on the key set
	        	int size2 = collection.size();
	            // Sizes the HashSet by the expected-size rule. Below 3, add one; below 2^30,
	            // divide by the 0.75 load factor and round up; otherwise use Integer.MAX_VALUE.
	            // For example, 8 elements gives ceil(10.67) = 11. A negative size goes to
	            // Checks.illegalArgument.
	            if(size2 < 3) 
	            {
	                if(size2 < 0)
	                {
	                    Checks.illegalArgument(ReflectUtils.join(size2, "expectedSize cannot be negative but was: "));
	                    return false;
	                }
	                size2++;
	            } 
	            else if(size2 < 0x40000000) 
	            {
	                size2 = (int)Math.ceil((double)size2 / 0.75);
	            } 
	            else 
	            {
	                size2 = 0x7fffffff;
	            }
	            HashSet hashset = new HashSet(size2);
	            Iterator iterator = collection.iterator();
	            do 
	            {
	                if(!iterator.hasNext())
	                    break;
	                Object obj1 = iterator.next();
	                // Only members, meaning entries of the submap, contribute, and their keys are
	                // what get collected.
	                if(contains(obj1) && (obj1 instanceof java.util.Map.Entry))
	                    hashset.add(((java.util.Map.Entry)obj1).getKey());
	            } while(true);
	            // The owner's cached mode-1 key set is created on first need and stored, so later
	            // calls reuse it.
	            MultimapBase owner = ((AsMapView)backingMap).owner;
	            KeySetView keySet = owner.keySetCache;
	            if (keySet == null)
	            {
	            	BackingMap backing = owner.backing;
	            	keySet = new KeySetView(owner, backing);
	                owner.keySetCache = keySet;
	            }
	            // Retaining the gathered keys removes every other key from the owner's backing
	            // map.
	            return keySet.retainAll(hashset);
	        }
	        
        case 1:
            return retainAllInternal(collection);
        }
    }

    @Override
    public final int size()
    {
		Map map = backingMap;
        switch(mode)
        {
        case 0:
        default:
            // Mode 0 counts the submap's entries; mode 1 counts the backing map's keys.
            return ((AsMapView)map).submap.size();

        case 1:
            return map.size();
        }
    }

    public KeySetView(AsMapView asMap)
    {
    	mode = 0;
        backingMap = asMap;
    }
    
    /**
     * The owner argument is not stored, and a null map throws NullPointerException through
     * getClass().
     */
    public KeySetView(MultimapBase owner, Map map) {
    	mode = 1;
        map.getClass();
        backingMap = map;
    }
}
