/*
 * Exception carrying a Status. When built from one, its message joins two of the status's fields
 * with ": ", using an empty string in place of a null second field.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.d + ": " + (status.e == null ? "" : status.e));
        this.status = status;
    }

    public StatusException(String str) {
        super(1003, str);
    }

    public StatusException(int i, String str) {
        super(i, str);
    }
}
