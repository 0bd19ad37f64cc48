/* Stand-in for androidx.window's folding-feature state (served by no registry). */
package unnamed;

public enum FoldPosture {
    FLAT,
    HALF_OPENED
}
