/*
 * Drives MainActivity through HostChannel's string verbs and checks each visible effect on the
 * activity, its content view, window, notifications, dialogs and settings. start builds and
 * resumes the activity and drains the main looper. apply sends one verb and drains the looper
 * again, because many verbs post their work there. The last test also reads the native core's
 * recorded calls through CoreLog for the view's insets listener and for its accessibility and
 * input probes.
 */
package com.rf.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.rf.lighthouse.a11y.A11yBridge;
import com.rf.lighthouse.direct.R;
import com.rf.lighthouse.notices.AcknowledgementsActivity;
import com.rf.lighthouse.window.WindowBridge;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;
import unnamed.UpdateBasicState;
import unnamed.UpdateChecker;
import unnamed.UpdateDialogs;

@RunWith(RobolectricTestRunner.class)
public class HostChannelTest {
    /**
     * Kept so a later step can deliver a new intent to the same activity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup runs create, start and resume; idling afterwards runs the work onCreate posted.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String apply(String... args) {
        // The answer is taken before the looper is idled, so effects the verb posts to the main
        // thread are visible once apply returns.
        String answer = HostChannel.INSTANCE.apply(args);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void viewVerbsActOnTheActivityAndItsView() {
        MainActivity activity = start();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // Both spellings are checked: dotted verbs with no argument, and "ime" with 1 or 0, split
        // into separate arguments.
        for (String[] verbs : new String[][]{{"ime.show", "ime.hide"}, {"ime 1", "ime 0"}}) {
            apply(verbs[0].split(" "));
            assertTrue(verbs[0], shadowOf(imm).isSoftInputVisible());
            apply(verbs[1].split(" "));
            assertFalse(verbs[1], shadowOf(imm).isSoftInputVisible());
            // After hiding, the view no longer presents itself as a text editor.
            assertFalse(verbs[1], view.onCheckIsTextEditor());
        }
        // title answers an empty string and sets the activity title.
        assertEquals("", apply("title", "x"));
        assertEquals("x", activity.getTitle().toString());
        view.clearFocus();
        apply("focus");
        assertTrue(view.isFocused());
        // A known cursor name and an unknown one set different pointer icons; the unknown name
        // still sets one, of type 1000.
        apply("cursor", "iBeam");
        assertEquals(1008, view.getPointerIcon().getType());
        apply("cursor", "nope");
        assertEquals(1000, view.getPointerIcon().getType());

        // url starts a VIEW intent carrying the address as its data.
        apply("url", "https://example.org/a");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/a"), started.getData());
        // With activity checking on, Robolectric resolves started intents; none matches, so the
        // activity shows the link_no_app toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        apply("url", "https://example.org/b");
        assertEquals(activity.getString(R.string.link_no_app), ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("", apply("clip.set", "hi"));
        assertEquals("hi", apply("clip.get"));
        // An empty clip reads back as an empty answer.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        assertEquals("", apply("clip.get"));

        // An unknown verb answers empty and is logged under the lighthouse tag.
        assertEquals("", apply("frobnicate"));
        assertTrue(ShadowLog.getLogsForTag("lighthouse").stream()
                .anyMatch(l -> l.msg.equals("[host] unknown verb frobnicate")));
        // No arguments at all also answers empty.
        assertEquals("", apply());

        apply("finish");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowVerbsToggleTheFullScreenAndMinimize() {
        // WindowBridge's flags are static and outlive a test, so they are reset before the
        // activity starts.
        WindowBridge.fullScreenAsked = false;
        WindowBridge.fullScreenActive = false;
        MainActivity activity = start();
        apply("window.fullscreen");
        // window.state reports each flag as 0 or 1, and window.fullscreen flips the full-screen
        // state on each call.
        assertEquals("fullscreen=1 desktop=0", apply("window.state"));
        apply("window.fullscreen");
        assertEquals("fullscreen=0 desktop=0", apply("window.state"));
        apply("window.minimize");
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // Multi-window mode is reported as desktop=1.
        shadowOf(activity).setInMultiWindowMode(true);
        assertEquals("fullscreen=0 desktop=1", apply("window.state"));
        WindowBridge.fullScreenAsked = true;
        WindowBridge.fullScreenActive = true;
        // Entering multi-window mode clears both the requested and the active full-screen flag.
        activity.onMultiWindowModeChanged(true);
        assertFalse(WindowBridge.fullScreenAsked || WindowBridge.fullScreenActive);
    }

    @Test
    public void routedVerbsReachTheirParts() {
        NotificationManager nm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("long_operations", "Long", NotificationManager.IMPORTANCE_LOW));
        nm.createNotificationChannel(new NotificationChannel("other", "Other", NotificationManager.IMPORTANCE_LOW));
        nm.notify(1, new Notification.Builder(org.robolectric.RuntimeEnvironment.getApplication(), "long_operations").build());
        nm.notify(2, new Notification.Builder(org.robolectric.RuntimeEnvironment.getApplication(), "other").build());
        MainActivity activity = start();
        // Of the two posted notifications only id 2, on the other channel, remains after start, so
        // startup removes the long_operations notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNotNull(shadowOf(nm).getNotification(2));

        // op.begin for operation 7 posts notification 7007.
        apply("op.begin", "7", "Exporting", "10", "Long operations", "Exports");
        assertNotNull(shadowOf(nm).getNotification(7007));
        nm.cancel(7007);
        // A result for request code 4364 with no grant leaves the cancelled notification absent.
        activity.onRequestPermissionsResult(4364, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(nm).getNotification(7007));
        // The same request code with POST_NOTIFICATIONS granted posts notification 7007 again.
        activity.onRequestPermissionsResult(4364, new String[]{"android.permission.POST_NOTIFICATIONS"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(nm).getNotification(7007));
        apply("op.end", "7", "done");

        // acknowledgements opens AcknowledgementsActivity and passes its argument as the title
        // extra.
        apply("acknowledgements", "Thanks");
        Intent acks = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcknowledgementsActivity.class.getName(), acks.getComponent().getClassName());
        assertEquals("Thanks", acks.getStringExtra("title"));

        // UpdateChecker.state is static, so it is set to idle before the check and restored
        // afterwards for other tests.
        UpdateChecker.state = UpdateBasicState.idle;
        // From idle, updates.check leaves an update dialog showing.
        apply("updates.check");
        assertTrue(UpdateDialogs.dialog != null && UpdateDialogs.dialog.isShowing());
        UpdateChecker.state = UpdateBasicState.idle;

        // account.state answers SettingsStore.state itself, with each key and value separated by a
        // tab, so the pending address and codeSent 1 show up as these lines.
        SettingsStore.setPendingEmail("a@b.c");
        SettingsStore.setCodeSent(true);
        assertEquals(SettingsStore.state, apply("account.state"));
        assertTrue(SettingsStore.state.contains("pendingEmail\ta@b.c\ncodeSent\t1"));
        // Called without idling: the verb answers at once and codeSent is still 1, so the reset to
        // an empty pendingEmail and codeSent 0 happens only on the main looper.
        assertEquals("", HostChannel.INSTANCE.apply(new String[]{"account.email.cancel"}));
        assertTrue(SettingsStore.state.contains("codeSent\t1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.state.contains("pendingEmail\t\ncodeSent\t0"));

        // The surface view's insets listener, and its accessibility provider.
        CoreLog core = new CoreLog();
        // The CoreLog is created after startup, so its mark skips the start's calls; dispatching
        // insets records the insets first and ends with a window snapshot.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 48, 0, 0)).build());
        List<String> calls = core.take();
        assertEquals("MainActivity.nativeSetInsets(0, 48, 0, 0)", calls.get(0));
        assertTrue(calls.toString(), calls.get(calls.size() - 1).startsWith("LayoutBridge.nativeWindow("));

        // The debuggable build's accessibility and IME probes.
        controller.newIntent(new Intent().putExtra("a11yProbe", "Save").putExtra("imeProbe", "hello"));
        // The probe extras arrive through the new intent; with the IME shown, creating an input
        // connection lets the IME probe commit "hello".
        apply("ime", "1");
        view.onCreateInputConnection(new EditorInfo());
        shadowOf(Looper.getMainLooper()).idle();
        // publish takes a JSON list of nodes; the recorded calls then show the accessibility probe
        // for "Save" acting on that node's key, "save".
        A11yBridge.publish("[{\"id\":2,\"key\":\"save\",\"role\":\"button\",\"flags\":\"t\",\"label\":\"Save\",\"width\":20,\"height\":8}]");
        shadowOf(Looper.getMainLooper()).idle();
        calls = core.take();
        // Only presence is checked, not order, because these calls are interleaved with others.
        for (String call : Arrays.asList("A11yBridge.nativeActive(true)", "InputBridge.nativeImeCommit(\"hello\")",
                "A11yBridge.nativeAction(\"save\", 1, 0)")) {
            assertTrue(call, calls.contains(call));
        }
        // The published label becomes the content description of virtual node 2 in the view's
        // accessibility provider.
        assertEquals("Save", view.getAccessibilityNodeProvider().createAccessibilityNodeInfo(2).getContentDescription());
    }
}
