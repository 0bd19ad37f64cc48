/* Stand-in for androidx.window's folding-feature orientation (served by no registry). */
package unnamed;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
