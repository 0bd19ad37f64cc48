/*
 * Wraps one immutable byte; four shared instances hold 0 through 3, and any other value needs its
 * own instance.
 */
package unnamed;

public final class ByteTag {

	public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);
    public static final ByteTag TWO = new ByteTag((byte) 2);
    public static final ByteTag THREE = new ByteTag((byte) 3);

    public final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }
}
