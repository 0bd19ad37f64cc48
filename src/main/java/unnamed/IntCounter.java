package unnamed;

/** A count that a timed task fills in for its caller. */
public final class IntCounter {
    public int value;
}
