/*
 * Immutable holder of a single bj value set at construction.
 */
package unnamed;

public final class WrappedHolder {
    public final bj value;

    public WrappedHolder(bj value) {
        this.value = value;
    }
}
