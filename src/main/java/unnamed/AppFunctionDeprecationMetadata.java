/*
 * Holds one non-null deprecation message; equality requires exactly this class and compares
 * messages through gk.a, while hashing uses the message's own hashCode.
 */
package unnamed;

/** Details about the deprecation of an app function. */
public final class AppFunctionDeprecationMetadata {
    public final String message;

    public AppFunctionDeprecationMetadata(String message) {
        // getClass on a null message throws NullPointerException, so a missing message is rejected
        // here.
        message.getClass();
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Class<?> cls = obj != null ? obj.getClass() : null;
        if (!AppFunctionDeprecationMetadata.class.equals(cls)) {
            return false;
        }
        obj.getClass();
        return gk.a(this.message, ((AppFunctionDeprecationMetadata) obj).message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return mv.k("AppFunctionDeprecationMetadata(message='", this.message, "')");
    }
}
