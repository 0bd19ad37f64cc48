package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.text.StringsKt;

/**
 * The notifications of the core's long operations (op.begin, op.update, op.end): one per operation
 * on channel long_operations, under id 7000 + the operation's id. Everything runs on the main
 * looper through handler.
 */
public abstract class OperationNotifier {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** The activity that asks for the notification permission; set by HostChannel.install. */
    public static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static Context context;

    /** The running operations by id. */
    public static final HashMap<Integer, LongOperation> operations = new HashMap<>();

    public static NotificationManager notificationManager() {
        Context c = context;
        return c == null ? null : (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** args[i] as an int: 0 when it is missing or not a number. */
    public static int intArg(String[] args, int i) {
        Integer value = i < args.length ? StringsKt.toIntOrNull(args[i]) : null;
        return value != null ? value.intValue() : 0;
    }

    /**
     * Posts the ongoing notification of a running operation. Unless forced, a post within 500 ms of
     * the last one is skipped: the system drops updates past a few a second.
     */
    public static void update(int id, boolean force) {
        LongOperation op = operations.get(id);
        if (op == null) return;
        long now = SystemClock.uptimeMillis();
        if (!force && now - op.postedAt < 500) return;
        Notification n = build(op, false, op.detail);
        if (n == null) return;
        notificationManager().notify(7000 + id, n);
        op.postedAt = now;
    }

    public static Notification build(LongOperation op, boolean finished, String text) {
        Context c = context;
        if (c == null) return null;
        Notification.Builder builder = new Notification.Builder(c, "long_operations")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(op.title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(op.ongoing);
        if (!finished) {
            builder.setProgress(op.max, op.progress, op.max == 0);
        }
        return builder.build();
    }
}
