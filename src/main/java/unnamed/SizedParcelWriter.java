/*
 * Reads and writes length-prefixed fields in a Parcel, each laid out as an int length, an int
 * field id and the payload. The length counts from the length int to the end of the payload.
 * beginField writes headers and back-patches the previous field's length. seekField walks headers
 * from cursor up to endPos. Child writers share the parent's parcel and caches and cover a
 * narrower range.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class SizedParcelWriter extends VersionedParcelBase {
	
	public final int startPos;
	public final int endPos;
	/**
	 * Position of the next unread field header; it starts at startPos, and endPos bounds the scan.
	 */
	public int cursor;
	/**
	 * Id of the field being written, or -1 when none is open.
	 */
	public int currentDepth;
	/**
	 * Id of the last header read, or -1 before any header has been read.
	 */
	public int currentKey;
	public final String prefix;
	/**
	 * Header position of each written field, keyed by field id, used to back-patch its length.
	 */
	public final SparseIntArray positions;
	public final Parcel parcel;
	
	@Override
	public final SizedParcelWriter createChild()
	{
		Parcel parcel = this.parcel;
		int i = parcel.dataPosition();
		int cursor = this.cursor;
		int j;
		// Before any field has been read, the child spans to this reader's end; afterwards it ends
		// at the cursor, which is the end of the field seekField last found.
		if(cursor == startPos)
			j = endPos;
		else
			j = cursor;
		return new SizedParcelWriter(parcel, i, j,
                (new StringBuilder()).append(prefix).append("  ").toString(), primaryCache, secondaryCache, tertiaryCache);
	} 
	
	@Override
	public final boolean seekField(int i)
	{
		while(true)
        {
			int cursor = this.cursor;
            int currentKey = this.currentKey;
            // At the end of the region, only the last header read can match.
            if(cursor >= endPos)
                return currentKey == i;
            if(currentKey == i)
                return true;
            // Ids are compared as decimal strings, so 10 sorts before 9. Stopping early here
            // relies on fields having been written in that order.
            if(String.valueOf(currentKey).compareTo(String.valueOf(i)) > 0)
                return false;
            cursor = this.cursor;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(cursor);
            // The first int is the field length, held in currentKey only to advance the cursor;
            // the second is the id. A field of length 12 at position 0 moves the cursor to 12 and
            // leaves the parcel at its payload.
            currentKey = parcel.readInt();
            this.currentKey = parcel.readInt();
            cursor += currentKey;
            this.cursor = cursor;
        }
	}
	
	@Override
	public final void beginField(int i)
	{
		int oldDepth = this.currentDepth;
		SparseIntArray positions = this.positions;
		Parcel parcel = this.parcel;
		int oldPos, lastPos;
		if(oldDepth >= 0)
        {
            oldPos = positions.get(oldDepth);
            lastPos = parcel.dataPosition();
            parcel.setDataPosition(oldPos);
            // Writes the open field's length into its placeholder; for example, a header at 100
            // with the parcel now at 120 stores 20.
            parcel.writeInt(lastPos - oldPos);
            parcel.setDataPosition(lastPos);
        }
        this.currentDepth = i;
        positions.put(i, parcel.dataPosition());
        // Placeholder length that the next beginField overwrites.
        parcel.writeInt(0);
        parcel.writeInt(i);
	}
	
    public SizedParcelWriter(Parcel parcel)
    {
        // Covers the parcel from its current position to its data size, with three empty caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SmallArrayMap(0), new SmallArrayMap(0), new SmallArrayMap(0));
    }

	public SizedParcelWriter(Parcel parcel, int i, int j, String s, SmallArrayMap primary, SmallArrayMap secondary, SmallArrayMap tertiary)
    {
        super(primary, secondary, tertiary);
        currentDepth = -1;
        currentKey = -1;
        positions = new SparseIntArray();
        this.parcel = parcel;
        startPos = i;
        endPos = j;
        cursor = i;
        prefix = s;
    }
}
