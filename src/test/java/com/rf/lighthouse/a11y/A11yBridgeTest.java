/*
 * Checks how the accessibility bridge turns JSON snapshots into a virtual node tree under
 * RemoteInputView and how that tree reports back. CoreLog records native calls as strings, and
 * each test drains it with take() to compare only the calls made since the last drain. The shadow
 * AccessibilityManager both switches the screen reader and records the events sent to it.
 * Snapshots are published and the main looper idled before the provider is read; node actions,
 * focus, hover and the debug probe are then checked against the recorded calls and events.
 */
package com.rf.lighthouse.a11y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.direct.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.AccessibilityTreeProvider;
import unnamed.RemoteInputView;

@RunWith(RobolectricTestRunner.class)
public class A11yBridgeTest {
    /**
     * Three nodes: grid 1 at the root, with button 2 and slider 3 as its children; the bounds,
     * focus and action tests below rely on their rows.
     */
    private static final String SNAPSHOT = "[{\"id\":1,\"key\":\"g\",\"role\":\"grid\",\"flags\":\"f\",\"width\":100,\"height\":40},"
            + "{\"id\":2,\"parent\":1,\"key\":\"save\",\"role\":\"button\",\"flags\":\"t\",\"label\":\"Save\",\"x\":10,\"y\":5,\"width\":20,\"height\":8},"
            + "{\"id\":3,\"parent\":1,\"key\":\"vol\",\"role\":\"slider\",\"flags\":\"tfr\",\"label\":\"Volume\",\"rangeMax\":1,\"x\":40,\"y\":5,\"width\":50,\"height\":8}]";
    /**
     * One node for each kind the provider tells apart: plain text, a checked checkbox, a disabled
     * button, an openable cell, a slider with no key and a grid that takes scroll actions.
     */
    private static final String KINDS = "[{\"id\":10,\"role\":\"text\",\"label\":\"Hi\"},{\"id\":11,\"role\":\"button\",\"flags\":\"tck\"},"
            + "{\"id\":12,\"key\":\"off\",\"role\":\"button\",\"flags\":\"td\"},{\"id\":13,\"key\":\"pic\",\"role\":\"cell\",\"flags\":\"o\"},"
            + "{\"id\":14,\"role\":\"slider\",\"flags\":\"fr\",\"rangeMax\":1},{\"id\":15,\"key\":\"list\",\"role\":\"grid\",\"flags\":\"fd\"}]";

    private CoreLog core;
    private ShadowAccessibilityManager manager;
    private RemoteInputView view;
    private AccessibilityTreeProvider provider;

    @Before
    public void setUp() {
        // take() returns and clears the native calls made since the previous take.
        core = new CoreLog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = shadowOf(activity.getSystemService(AccessibilityManager.class));
        view = new RemoteInputView(activity);
        activity.setContentView(view);
        // As MainActivity's insets listener does.
        view.setTopInsetPx(50);
        // The cast to the concrete provider lets tests read its nodes map and lastHoverId.
        provider = (AccessibilityTreeProvider) view.getAccessibilityNodeProvider();
        // Drains calls made while the view was being attached, so each test starts from an empty
        // record.
        core.take();
    }

    private void publish(String snapshot) {
        A11yBridge.publish(snapshot);
        // Idling runs the work the publish queued, so the tree is current before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> children(AccessibilityNodeInfo info) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < info.getChildCount(); i++) {
            // A child id packs the host view and the virtual id into one long; only the virtual
            // part is kept, giving [1] for the host.
            ids.add(AccessibilityNodeInfo.getVirtualDescendantId(info.getChildId(i)));
        }
        return ids;
    }

    private static List<Integer> actions(AccessibilityNodeInfo info) {
        List<Integer> ids = new ArrayList<>();
        for (AccessibilityAction action : info.getActionList()) {
            ids.add(action.getId());
        }
        return ids;
    }

    /** Whether an event of this type was sent for the node with this description. */
    private boolean sent(int type, String description) {
        for (AccessibilityEvent event : manager.getSentAccessibilityEvents()) {
            // A null description matches any event of the type; a missing content description
            // becomes the string "null" and so never equals a real label.
            if (event.getEventType() == type && (description == null || description.equals(String.valueOf(event.getContentDescription())))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theScreenReaderStateAndAReadingClientSwitchTheCore() {
        // Each change of screen reader state reaches the core once, in order.
        manager.setEnabled(true);
        manager.setEnabled(false);
        assertEquals(Arrays.asList("A11yBridge.nativeActive(true)", "A11yBridge.nativeActive(false)"), core.take());
        // Asking the view itself for node info counts as a reading client and switches the core
        // on, even with the screen reader off.
        view.createAccessibilityNodeInfo();
        assertEquals(Collections.singletonList("A11yBridge.nativeActive(true)"), core.take());

        // A view that has left its window no longer tells the core.
        ((ViewGroup) view.getParent()).removeView(view);
        manager.setEnabled(true);
        manager.setEnabled(false);
        assertEquals(Collections.emptyList(), core.take());
    }

    @Test
    public void aSnapshotBecomesTheTreeAndABadOneKeepsIt() {
        manager.setEnabled(true);
        publish(SNAPSHOT);
        // View.NO_ID asks for the host node.
        AccessibilityNodeInfo host = provider.createAccessibilityNodeInfo(View.NO_ID);
        assertEquals("Lighthouse", host.getPaneTitle());
        assertEquals(Collections.singletonList(1), children(host));
        assertEquals(Arrays.asList(2, 3), children(provider.createAccessibilityNodeInfo(1)));
        // A null description accepts a content-changed event for any node.
        assertTrue(sent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null));

        // "nope" is not a JSON array, so the provider keeps the three-node tree and node 2 still
        // answers with its label.
        publish("nope");
        assertEquals(3, provider.nodes.size());
        assertEquals("Save", provider.createAccessibilityNodeInfo(2).getContentDescription());
    }

    @Test
    public void aServiceReadsEachNodeByItsRoleAndFlags() {
        publish(SNAPSHOT);
        AccessibilityNodeInfo save = provider.createAccessibilityNodeInfo(2);
        assertEquals("android.widget.Button", save.getClassName());
        assertEquals("Save", save.getContentDescription());
        Rect bounds = new Rect();
        save.getBoundsInParent(bounds);
        // Save is placed at x 10, y 5 with size 20 by 8; the 50 px top inset moves it down, giving
        // left 10, top 55, right 30, bottom 63.
        assertEquals(new Rect(10, 55, 30, 63), bounds);
        assertTrue(actions(save).containsAll(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)));

        publish(KINDS);
        AccessibilityNodeInfo text = provider.createAccessibilityNodeInfo(10);
        assertEquals("Hi", text.getText().toString());
        // A text node carries its label as text and leaves the content description empty.
        assertNull(text.getContentDescription());
        AccessibilityNodeInfo checked = provider.createAccessibilityNodeInfo(11);
        assertEquals("android.widget.CheckBox", checked.getClassName());
        assertTrue(checked.isChecked());
        AccessibilityNodeInfo disabled = provider.createAccessibilityNodeInfo(12);
        assertFalse(disabled.isEnabled());
        assertFalse(actions(disabled).contains(AccessibilityNodeInfo.ACTION_CLICK));
        AccessibilityNodeInfo openable = provider.createAccessibilityNodeInfo(13);
        assertTrue(actions(openable).containsAll(Arrays.asList(AccessibilityNodeInfo.ACTION_LONG_CLICK, R.id.a11y_action_open)));
        for (AccessibilityAction action : openable.getActionList()) {
            if (action.getId() == R.id.a11y_action_open) {
                assertEquals("Open", action.getLabel());
            }
        }
        AccessibilityNodeInfo range = provider.createAccessibilityNodeInfo(14);
        assertTrue(actions(range).contains(android.R.id.accessibilityActionSetProgress));
        assertEquals(1f, range.getRangeInfo().getMax(), 0f);
        // An id absent from the tree yields null.
        assertNull(provider.createAccessibilityNodeInfo(99));
    }

    @Test
    public void accessibilityFocusIsTheProvidersOwn() {
        manager.setEnabled(true);
        publish(SNAPSHOT);
        // The provider itself holds accessibility focus: after focusing node 2, findFocus reports
        // Save.
        provider.performAction(2, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        assertEquals("Save", provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY).getContentDescription());
        provider.performAction(3, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        // Moving focus to node 3 sends a focus-cleared event for the node that lost it.
        assertTrue(sent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, "Save"));
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
        // The regex cuts from node 3's object to the end and closes the array, leaving nodes 1 and
        // 2; focus on a node that has left the tree then reads as none.
        publish(SNAPSHOT.replaceFirst(",\\{\"id\":3.*]$", "]"));
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
    }

    @Test
    public void actionsReachTheCoreWithTheirCodes() {
        manager.setEnabled(true);
        publish(SNAPSHOT);
        // Drops the activation call so only the action calls remain for the comparison below.
        core.take();
        assertTrue(provider.performAction(2, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertTrue(sent(AccessibilityEvent.TYPE_VIEW_CLICKED, "Save"));
        Bundle half = new Bundle();
        half.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 0.5f);
        assertTrue(provider.performAction(3, android.R.id.accessibilityActionSetProgress, half));
        // Without the progress argument the action fails and reaches nothing, which is why only
        // two calls follow.
        assertFalse(provider.performAction(3, android.R.id.accessibilityActionSetProgress, null));
        // Each call carries the node key, an action code and a value: click gives 1 and 0, and set
        // progress gives 5 with the 0.5 from the bundle.
        assertEquals(Arrays.asList("A11yBridge.nativeAction(\"save\", 1, 0)", "A11yBridge.nativeAction(\"vol\", 5, 0.5)"), core.take());

        publish(KINDS);
        assertTrue(provider.performAction(13, R.id.a11y_action_open, null));
        assertFalse(provider.performAction(12, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertTrue(provider.performAction(15, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertFalse(provider.performAction(99, AccessibilityNodeInfo.ACTION_CLICK, null));
        // Only open (6) and scroll forward (3) reach the core; the disabled click and unknown id
        // 99 are refused.
        assertEquals(Arrays.asList("A11yBridge.nativeAction(\"pic\", 6, 0)", "A11yBridge.nativeAction(\"list\", 3, 0)"), core.take());
    }

    @Test
    public void theProbeWaitsForATreeThenActsOnTheNamedNode() {
        // As MainActivity's handle(intent) calls it in a debuggable build, before any tree.
        A11yBridge.INSTANCE.probe(new Intent().putExtra("a11yProbe", "Save").putExtra("a11yDo", "click"));
        // The probe switches the core on but cannot act yet, because there is no tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("A11yBridge.nativeActive(true)"), core.take());
        publish(SNAPSHOT);
        // Publishing runs the waiting probe: the node labelled Save is clicked with the same call
        // a click action makes.
        assertEquals(Collections.singletonList("A11yBridge.nativeAction(\"save\", 1, 0)"), core.take());

        A11yBridge.INSTANCE.probe(new Intent().putExtra("a11yProbe", "nothing"));
        A11yBridge.INSTANCE.probe(new Intent().putExtra("a11yProbe", "Save").putExtra("a11yDo", "jump"));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither probe reaches the core; one names no node and the other an unknown verb, and
        // both only log.
        assertEquals(Collections.emptyList(), core.take());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.add(item.msg);
        }
        // The count is that of the tree still held from SNAPSHOT.
        assertTrue(logs.contains("no node nothing (3 nodes)"));
        assertTrue(logs.contains("[a11y-probe] unknown action jump (focus|click|longClick|open|scrollForward|scrollBackward)"));
    }

    @Test
    public void exploreByTouchHoversNodesInsteadOfMovingThePointer() {
        manager.setEnabled(true);
        manager.setTouchExplorationEnabled(true);
        publish(SNAPSHOT);
        core.take();
        long now = SystemClock.uptimeMillis();
        // The point 20, 59 lies inside Save's bounds once the inset is applied (10 to 30 across,
        // 55 to 63 down), so the hover resolves to node 2.
        MotionEvent enter = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_ENTER, 20, 59, 0);
        enter.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(enter);
        assertTrue(sent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, "Save"));
        assertEquals(2, provider.lastHoverId);
        // With touch exploration on, hovering only reports to the service and sends nothing to the
        // core.
        assertEquals(Collections.emptyList(), core.take());

        MotionEvent exit = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_EXIT, 20, 59, 0);
        exit.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(exit);
        assertTrue(sent(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT, "Save"));
        // Integer.MIN_VALUE marks that no node is hovered once the exit is handled.
        assertEquals(Integer.MIN_VALUE, provider.lastHoverId);
    }
}
