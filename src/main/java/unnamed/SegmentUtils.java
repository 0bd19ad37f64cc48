/*
 * Separates the MISSING marker from real values. toSegment casts any other value to Segment; for
 * the marker it calls Checks.warn and returns null.
 */
package unnamed;

public abstract class SegmentUtils {
    public static final Segment toSegment(Object value) {
        if (value != SegmentMarkers.MISSING) {
            return (Segment) value;
        }
        Checks.warn("Does not contain segment");
        return null;
    }

    public static final boolean isMissingSegment(Object value) {
        return value == SegmentMarkers.MISSING;
    }
}
