/*
 * Orders entries by String.compareTo on display names: case-sensitive, so "Zeta" comes before
 * "alpha".
 */
package unnamed;

import java.util.Comparator;

/** Mode 1 orders document entries by display name. */
public final class NameComparator implements Comparator<DocEntry> {
    public final byte mode;

    public NameComparator(byte mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(DocEntry a, DocEntry b) {
        return a.displayName.compareTo(b.displayName);
    }
}
