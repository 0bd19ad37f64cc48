package com.rf.lighthouse.a11y;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.rf.lighthouse.direct.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.A11yActionRunnable;
import unnamed.AccessibilityTreeProvider;
import unnamed.SemanticsNode;

/**
 * The screen reader's link to the core: the accessibility state and the actions go to the core,
 * and the core publishes its semantics here as a snapshot, a JSON array of nodes in reading order.
 */
public final class A11yBridge {
    private static final String TAG = "lighthouse";
    /** The probe's actions, by A11yActionRunnable mode. */
    private static final List<String> PROBE_ACTIONS =
            Arrays.asList("focus", "click", "longClick", "open", "scrollForward", "scrollBackward");

    public static final A11yBridge INSTANCE = new A11yBridge();
    /** The surface view's provider, set when the view is made. */
    public static WeakReference<AccessibilityTreeProvider> provider = new WeakReference<>(null);

    private static final Handler main = new Handler(Looper.getMainLooper());
    /** A probe that waits for the first snapshot, or null. */
    private static Runnable waitingProbe;

    private A11yBridge() {
    }

    /** Tells the core whether a screen reader (or another client) is reading. */
    public final void active(boolean active) {
        nativeActive(active);
    }

    /** An action on the node with this key; the codes are those of performNodeAction. */
    public final void act(String key, int code, double value) {
        nativeAction(key, code, value);
    }

    /** The core's snapshot, from any thread: parsed here, applied on the main looper. */
    public static void publish(String snapshot) {
        if (provider.get() == null) {
            return;
        }
        final List<SemanticsNode> nodes = new ArrayList<>();
        final Map<Integer, SemanticsNode> byId = new HashMap<>();
        try {
            JSONArray array = new JSONArray(snapshot);
            int[] parents = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SemanticsNode node = new SemanticsNode();
                node.id = o.getInt("id");
                node.key = o.optString("key");
                node.role = o.optString("role");
                node.flags = o.optString("flags");
                node.contentDescription = o.optString("label");
                node.hint = o.optString("hint");
                node.valueText = o.optString("valueText");
                node.x = (float) o.optDouble("x", 0);
                node.y = (float) o.optDouble("y", 0);
                node.width = (float) o.optDouble("width", 0);
                node.height = (float) o.optDouble("height", 0);
                node.rangeMin = (float) o.optDouble("rangeMin", 0);
                node.rangeMax = (float) o.optDouble("rangeMax", 0);
                node.rangeValue = (float) o.optDouble("rangeValue", 0);
                parents[i] = o.optInt("parent", -1);
                nodes.add(node);
                byId.put(node.id, node);
            }
            // A parent that is not in the snapshot leaves the node at the top level.
            for (int i = 0; i < parents.length; i++) {
                SemanticsNode node = nodes.get(i);
                SemanticsNode parent = parents[i] < 0 ? null : byId.get(parents[i]);
                if (parent != null) {
                    node.parent = parent;
                    parent.children.add(node);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "[a11y] bad snapshot: " + e.getMessage());
            return;
        }
        main.post(() -> apply(nodes, byId));
    }

    private static void apply(List<SemanticsNode> nodes, Map<Integer, SemanticsNode> byId) {
        AccessibilityTreeProvider p = provider.get();
        if (p == null) {
            return;
        }
        p.nodes = nodes;
        p.nodesById = byId;
        p.sendEvent(AccessibilityTreeProvider.createEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null),
                View.NO_ID);
        Runnable probe = waitingProbe;
        if (probe != null) {
            waitingProbe = null;
            main.post(probe);
        }
    }

    /**
     * The debug probe (debuggable builds): extra a11yProbe names the node by key or label, a11yDo
     * the action (click when absent). It switches the bridge on, so the core publishes even
     * without a screen reader, and acts once there is a tree.
     */
    public final void probe(Intent intent) {
        String target = intent.getStringExtra("a11yProbe");
        if (target == null) {
            return;
        }
        String action = intent.getStringExtra("a11yDo");
        if (action == null) {
            action = "click";
        }
        int mode = PROBE_ACTIONS.indexOf(action);
        if (mode < 0) {
            Log.w(TAG, "[a11y-probe] unknown action " + action + " (" + String.join("|", PROBE_ACTIONS) + ")");
            return;
        }
        AccessibilityTreeProvider p = provider.get();
        if (p == null) {
            Log.w(TAG, "[a11y-probe] no view");
            return;
        }
        Log.i(TAG, "[a11y-probe] " + action + " " + target);
        if (!p.accessibilityActive) {
            p.accessibilityActive = true;
            active(true);
        }
        Runnable run = new A11yActionRunnable(p, target, (byte) mode);
        if (p.nodes.isEmpty()) {
            waitingProbe = run;
        } else {
            main.post(run);
        }
    }

    public static void focusNode(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, target);
    }

    public static void clickNode(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(AccessibilityNodeInfo.ACTION_CLICK, target);
    }

    public static void longClickNode(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(AccessibilityNodeInfo.ACTION_LONG_CLICK, target);
    }

    public static void openNode(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(R.id.a11y_action_open, target);
    }

    public static void scrollForward(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, target);
    }

    public static void scrollBackward(AccessibilityTreeProvider provider, String target) {
        provider.performActionByName(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, target);
    }

    private static native void nativeActive(boolean active);

    private static native void nativeAction(String key, int code, double value);
}
