/*
 * Feeds op.begin, op.update and op.end verbs into OperationNotifier through its handler and reads
 * the results back from the NotificationManager shadow. Each verb becomes a NotifyTask built from
 * the raw word array, with the operation id as the second word; the notification id is 7000 plus
 * that id, so operation 4 appears as 7004. OperationNotifier keeps its activity reference, context
 * and operations map in static fields, and the notify preferences persist, so setUp resets all of
 * them. Updates are throttled, so tests advance the looper clock by 500 ms before any update they
 * expect to see.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OperationNotifierTest {
    private Application app;
    private Activity activity;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As HostChannel.install sets them.
        OperationNotifier.activityRef = new WeakReference<>(activity);
        OperationNotifier.context = activity.getApplicationContext();
        // Operations live in a static map, so entries left by an earlier test would change lookups
        // and counts.
        OperationNotifier.operations.clear();
        // Clearing the notify preferences makes the postNotificationsAsked flag start unset.
        app.getSharedPreferences("notify", 0).edit().clear().commit();
        nm = app.getSystemService(NotificationManager.class);
    }

    /** One verb as HostChannel posts it. */
    private static void post(String... args) {
        // intArg reads word 1 as the operation id; the whole array is passed along, so the task
        // reads the remaining words by position.
        OperationNotifier.handler.post(new NotifyTask(args[0], OperationNotifier.intArg(args, 1), args));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle extras(int id) {
        return shadowOf(nm).getNotification(id).extras;
    }

    private boolean ongoing(int id) {
        return (shadowOf(nm).getNotification(id).flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    @Test
    public void operationShowsItsProgressUntilItEnds() {
        // Words after the id are the title, the maximum 10, then the channel name and description,
        // which create the long_operations channel at low importance.
        post("op.begin", "4", "Exporting", "10", "Long operations", "Progress of exports");
        NotificationChannel channel = nm.getNotificationChannel("long_operations");
        assertEquals("Long operations", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals("Progress of exports", channel.getDescription());
        assertEquals("long_operations", shadowOf(nm).getNotification(7004).getChannelId());
        assertTrue(ongoing(7004));
        assertEquals("Exporting", extras(7004).getString(Notification.EXTRA_TITLE));
        assertEquals(0, extras(7004).getInt(Notification.EXTRA_PROGRESS));
        assertEquals(10, extras(7004).getInt(Notification.EXTRA_PROGRESS_MAX));

        // The begin counts as the last shown change, so 500 ms must pass before an update is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Words after the id are progress 5, maximum 10, then the text.
        post("op.update", "4", "5", "10", "photo 5");
        assertEquals(5, extras(7004).getInt(Notification.EXTRA_PROGRESS));
        assertEquals("photo 5", String.valueOf(extras(7004).getCharSequence(Notification.EXTRA_TEXT)));

        // End keeps the notification but no longer ongoing, shows the final text, and a maximum of
        // 0 drops the progress bar.
        post("op.end", "4", "Exported 10 photos");
        assertFalse(ongoing(7004));
        assertEquals("Exported 10 photos", String.valueOf(extras(7004).getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(0, extras(7004).getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void notificationPermissionIsAskedOnceWithAnActivity() {
        // With no activity, nothing is requested and the flag stays unset, so a later begin can
        // still ask.
        OperationNotifier.activityRef = new WeakReference<>(null);
        post("op.begin", "11", "A", "1");
        assertFalse(app.getSharedPreferences("notify", 0).contains("postNotificationsAsked"));

        OperationNotifier.activityRef = new WeakReference<>(activity);
        post("op.begin", "12", "B", "1");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        assertEquals(4364, asked.requestCode);
        assertTrue(app.getSharedPreferences("notify", 0).getBoolean("postNotificationsAsked", false));
        assertTrue(shadowOf(nm).getNotification(7012) != null);

        // A new activity is not asked again, because the flag persists in the preferences.
        Activity fresh = Robolectric.buildActivity(Activity.class).setup().get();
        OperationNotifier.activityRef = new WeakReference<>(fresh);
        post("op.begin", "13", "C", "1");
        assertNull(shadowOf(fresh).getLastRequestedPermission());
    }

    @Test
    public void runningOperationsAreShownAgainAfterTheGrant() {
        post("op.begin", "6", "Importing", "3");
        nm.cancelAll();
        // The test runs PostedTask with code 2 on the handler as the grant path, and the cancelled
        // notification must come back with its title and maximum.
        OperationNotifier.handler.post(new PostedTask((byte) 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Importing", extras(7006).getString(Notification.EXTRA_TITLE));
        assertEquals(3, extras(7006).getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void notifierHandlesMissingArgumentsAndStrayVerbs() {
        // With no title and no maximum, the title is empty and the progress is indeterminate.
        post("op.begin", "2");
        assertEquals("", extras(7002).getString(Notification.EXTRA_TITLE));
        assertTrue(extras(7002).getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        // A negative maximum is stored as 0.
        post("op.begin", "3", "T", "-5");
        assertEquals(0, OperationNotifier.operations.get(3).max);

        // Verbs for an id that was never begun post nothing.
        post("op.update", "9", "1", "2", "x");
        post("op.end", "9", "done");
        assertNull(shadowOf(nm).getNotification(7009));
        post("op.end", "2", "done");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After end, even an update past the throttle window is ignored, so the final text stays.
        post("op.update", "2", "1", "2", "late");
        assertEquals("done", String.valueOf(extras(7002).getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void updatesWithinHalfASecondAreNotShown() {
        post("op.begin", "5", "T", "10");
        // This update comes within 500 ms of the begin, so progress still shows 0.
        post("op.update", "5", "1", "10", "soon");
        assertEquals(0, extras(7005).getInt(Notification.EXTRA_PROGRESS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        post("op.update", "5", "2", "10", "later");
        assertEquals(2, extras(7005).getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void withoutAContextNothingIsRegistered() {
        // Without a context, begin neither records the operation nor posts anything.
        OperationNotifier.context = null;
        post("op.begin", "7", "T", "1");
        assertTrue(OperationNotifier.operations.isEmpty());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void anotherChannelNameRenamesTheChannel() {
        // A second begin with another channel name renames the existing long_operations channel.
        post("op.begin", "8", "T", "1", "Long operations", "d");
        post("op.begin", "10", "T", "1", "Lange Vorgänge", "d");
        assertEquals("Lange Vorgänge", nm.getNotificationChannel("long_operations").getName());
    }
}
