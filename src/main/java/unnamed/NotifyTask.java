/*
 * Runnable carrying one deferred piece of work, chosen by the constructor used. Mode 0 takes a
 * String array, and its tag selects an event in a long operation's life. "op.begin" checks the
 * notification channel, records a LongOperation under the id and may ask once for notification
 * permission; "op.update" refreshes its progress; "op.end" removes it and posts a final
 * notification. Mode 1 passes tag, session string and id to SafWatch.probe. Operations live in
 * OperationNotifier's shared map, so update and end only take effect after a begin for the same
 * id.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.rf.lighthouse.saf.SafWatch;

import java.io.Serializable;
import java.util.HashMap;

public final class NotifyTask implements Runnable {

	/**
	 * 0 for operation events carrying an argument array, 1 for a probe carrying a session string.
	 */
	public final byte mode;
	
	public final String tag;
	
	public final int id;
	
	/**
	 * A String[] in mode 0 and a String in mode 1; run() casts it according to mode.
	 */
	public final Serializable payload;
	
	public NotifyTask(String tag, String payload, int id) {
		this.mode = 1;
		this.tag = tag;
		this.payload = payload;
		this.id = id;
	}
	
	public NotifyTask(String tag, int id, String[] payload) {
		this.mode = 0;
		this.tag = tag;
		this.id = id;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		String tag = this.tag;
		Serializable payload = this.payload;
		int id = this.id;
		
		switch (mode) {
		
		case 0: {
			String[] args = (String[]) payload;
			HashMap<Integer, LongOperation> operations = OperationNotifier.operations;
			switch (tag)
			{
			case "op.begin":
			{
				String currentOp;
				int total;
				String category;
				String desc;
				// Missing trailing arguments default to empty strings; no branch reads args[0] or
				// args[1].
				if(2 < args.length)
					currentOp = args[2];
				else
					currentOp = "";
				
				total = OperationNotifier.intArg(args, 3);
				
				if(4 < args.length)
					category = args[4];
				else
					category = "";
				if(5 < args.length)
					desc = args[5];
				else
					desc = "";
				Context ctx = OperationNotifier.context;
				// Without a context or notification manager nothing is recorded, so later update
				// and end events for this id find no operation and do nothing.
				if (ctx != null)
                {
                    NotificationManager manager = OperationNotifier.notificationManager();
                    if(manager != null)
                    {
                        NotificationChannel channel = manager.getNotificationChannel("long_operations");
                        CharSequence channelName;
                        if(channel != null)
                            channelName = channel.getName();
                        else
                            channelName = null;
                        // The channel is recreated only when its name differs from the category;
                        // creating an existing channel id updates its name and description.
                        if(!HashArrayUtils.areEqual(channelName, category))
                        {
                            NotificationChannel newChannel = new NotificationChannel("long_operations", category, NotificationManager.IMPORTANCE_LOW);
                            newChannel.setDescription(desc);
                            newChannel.setShowBadge(false);
                            manager.createNotificationChannel(newChannel);
                        }
                        LongOperation op = new LongOperation(currentOp);
                        // Negative totals are clamped to 0; for example, -5 becomes 0.
                        op.max = Math.max(total, 0);
                        // Registering under an id replaces any earlier operation that used the
                        // same id.
                        operations.put(Integer.valueOf(id), op);
                        Log.i("lighthouse", (new StringBuilder()).append("[notify] long operation ").append(id).append(" «").append(currentOp).append("» begins (").append(Math.max(total, 0)).append(")").toString());
                        // From API 33 the POST_NOTIFICATIONS runtime permission is required; a
                        // result other than 0 (PERMISSION_GRANTED) means it is not held.
                        if(Build.VERSION.SDK_INT >= 33 && ctx.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0)
                        {
                            SharedPreferences prefs = ctx.getSharedPreferences("notify", Context.MODE_PRIVATE);
                            // The asked flag is stored only when an activity is available to show
                            // the request. If none is, a later begin tries again.
                            if(!prefs.getBoolean("postNotificationsAsked", false))
                            {
                                Activity activity = (Activity)OperationNotifier.activityRef.get();
                                if(activity != null)
                                {
                                    prefs.edit().putBoolean("postNotificationsAsked", true).apply();
                                    Log.i("lighthouse", "[notify] asking POST_NOTIFICATIONS (first long operation)");
                                    activity.requestPermissions(new String[] {
                                        "android.permission.POST_NOTIFICATIONS"
                                    }, 0x110c);
                                }
                            }
                        }
                        // The true flag is passed only from begin; updates pass false.
                        OperationNotifier.update(id, true);
                    }
                }
				break;
			}
			case "op.update":
			{
				int current = OperationNotifier.intArg(args, 2);
				int max = OperationNotifier.intArg(args, 3);
				String desc;
				if(4 < args.length)
					desc = args[4];
				else
					desc = "";
				// An update for an unknown id is ignored; known operations get their values
				// clamped at 0 as in begin.
				LongOperation op = operations.get(id);
				if(op != null)
				{
					op.progress = Math.max(current, 0);
					op.max = Math.max(max, 0);
					op.detail = desc;
					OperationNotifier.update(id, false);
				}
				break;
			}
			
            case "op.end":
            {
                String desc;
                if(2 < args.length)
                    desc = args[2];
                else
                    desc = "";
                // Removing the operation first means a repeated end for the same id does nothing.
                LongOperation op = operations.remove(Integer.valueOf(id));
                if(op != null)
                {
                    // Both flags are cleared before the final notification is built from the
                    // operation.
                    op.active = false;
                    op.ongoing = false;
                    Log.i("lighthouse", (new StringBuilder()).append("[notify] long operation ").append(id).append(" «").append(op.title).append("» ended: ").append(desc).append(" (").append(op.progress).append(" / ").append(op.max).append(")").toString());
                    Notification n = OperationNotifier.build(op, true, desc);
                    if(n != null)
                    {
                        NotificationManager notificationManager = OperationNotifier.notificationManager();
                        if(notificationManager != null)
                            notificationManager.notify(7000 + id, n);
                    }
                }
                break;
            }
			}
			break;
		}
		
		case 1: {
			String session = (String) payload;
            SafWatch.probe(tag, session, id);
            break;
		}
		
		}
	}
}
