package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class HashArrayUtils {

    /** Null-safe equals. */
    public static final boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /** Throws UninitializedPropertyAccessException for the lateinit property name. */
    public static final void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
