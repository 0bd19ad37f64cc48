/*
 * Read-only view onto a range of another ReadOnlyList that translates indices by fromIndex instead
 * of copying elements.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends ReadOnlyList implements RandomAccess {
    public final ReadOnlyList source;
    public final int fromIndex;
    public final int length;

    public SubList(ReadOnlyList source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.fromIndex = fromIndex;
        // The range is checked against the source size before length is derived.
        RangeChecks.checkRange(fromIndex, toIndex, source.getSize());
        this.length = toIndex - fromIndex;
    }

    @Override
    public final Object get(int i) {
        int count = this.length;
        // Bounds are checked against the view length, not the source, so an index past the range
        // fails even when the source has more elements.
        if (i < 0 || i >= count) {
            Errors.raiseIndexError(ReflectUtils.concat("index: ", i, ", size: ", count));
            return null;
        }
        int start = this.fromIndex;
        // Example: with fromIndex 3, get(2) reads source.get(5).
        return this.source.get(i + start);
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final List subList(int from, int to) {
        RangeChecks.checkRange(from, to, this.length);
        int start = this.fromIndex;
        // Nested views point at the original source with combined offsets, so SubList(src, 3,
        // 8).subList(1, 4) becomes SubList(src, 4, 7).
        return new SubList(this.source, from + start, start + to);
    }
}
