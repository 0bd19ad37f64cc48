/*
 * Parcelable wrapper around one PendingIntent, written as field 1 inside a header block; it is
 * rebuilt by the shared ParcelCreators instance made with mode 2.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcel extends SafeParcelableBase
{

	public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new ParcelCreators((byte) 2);
	public final PendingIntent pendingIntent;

	@Override
	public final void writeToParcel(Parcel parcel, int i)
	{
		// beginHeader returns the position that finishHeader needs to close the block, so the two
		// calls must bracket the field writes.
		int j = ParcelWriter.beginHeader(parcel, 20293);
		ParcelWriter.writeParcelable(parcel, 1, pendingIntent, i);
		ParcelWriter.finishHeader(parcel, j);
	}
	
	 public PendingIntentParcel(PendingIntent pendingIntent1)
	    {
	        pendingIntent = pendingIntent1;
	    }

}
