package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.rf.lighthouse.saf.SafWatch;

/** The observer of one change watch: a change tells the core which token changed. */
public final class TokenObserver extends ContentObserver {
    public final long token;

    public TokenObserver(long token, Handler handler) {
        super(handler);
        this.token = token;
    }

    @Override
    public final void onChange(boolean selfChange) {
        SafWatch.nativeChanged(token);
    }
}
