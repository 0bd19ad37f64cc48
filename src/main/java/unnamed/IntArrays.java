package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;

public abstract class IntArrays {

    /** array[index], or null past the end. */
    public static final <T> T getOrNull(T[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }

    /** The elements after the first n, as a new list. */
    public static final <T> List<T> drop(T[] array, int n) {
        return ArraysKt.drop(array, n);
    }

    /** A fixed-size list view of array. */
    @SafeVarargs
    public static final <T> List<T> toList(T... array) {
        return ArraysKt.asList(array);
    }

    /** "[a, b, c]". */
    public static final String describe(int[] array) {
        return Arrays.toString(array);
    }

    /** "[a, b, c]". */
    public static final String describe(Object[] array) {
        return Arrays.toString(array);
    }
}
