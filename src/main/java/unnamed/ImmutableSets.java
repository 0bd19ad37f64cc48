package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public abstract class ImmutableSets {

    /** The first element; NoSuchElementException when there is none. */
    public static final <T> T first(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    public static final <T> T firstOrNull(Iterable<? extends T> items) {
        return CollectionsKt.firstOrNull(items);
    }

    /** The elements after the first n, as a new list. */
    public static final <T> List<T> drop(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    public static final <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static final <T extends Comparable<? super T>> List<T> sorted(Iterable<? extends T> items) {
        return CollectionsKt.sorted(items);
    }

    /** An immutable list of the one element. */
    public static final <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }

    /** A set of the elements, in their order. */
    @SafeVarargs
    public static final <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    /**
     * Kotlin's joinToString with its default mask: bit 1 set means the default separator ", ",
     * bit 32 set the default transform (toString).
     */
    public static final <T> String joinToString(Iterable<? extends T> items, CharSequence separator,
            Function1<? super T, ? extends CharSequence> transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...",
                (mask & 32) != 0 ? null : transform);
    }
}
