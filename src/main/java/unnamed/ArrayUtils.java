/*
 * Static helpers for Object arrays: one nulls a range of slots, the other formats a slice as a
 * bracketed, comma-separated string.
 */
package unnamed;

public abstract class ArrayUtils {

    public static final void fillNull(Object[] array, int fromIndex, int toIndex) {
        // getClass() works as a null check, so a null array throws NullPointerException even when
        // the range is empty.
        array.getClass();

        for (int i = fromIndex; i < toIndex; i++) {
            array[i] = null;
        }
    }
	
	/**
	 * Formats n2 elements starting at offset n; for example, offset 1 and count 2 over [a, b, c]
	 * gives "[b, c]". An element identical to self prints as (this Collection), so it does not
	 * recurse.
	 */
	public static final String toStringWithSelf(final Object[] array, final int n, final int n2, final BaseCollection self) {
		final StringBuilder sb = new StringBuilder(n2 * 3 + 2);
		sb.append("[");
		 for(int i = 0; i < n2; i++) {
	         if(i > 0)
	            sb.append(", ");
	         Object obj = array[n + i];
	         if(obj == self)
	            sb.append("(this Collection)");
	         else
	            sb.append(obj);
	      }

	      sb.append("]");
	      String s = sb.toString();
	      return s;
	}
}
