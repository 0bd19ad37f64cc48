/*
 * Builds a virtual accessibility tree over one host view from a snapshot of semantic nodes, and
 * answers the platform's node-info, focus and action queries. The constructor and the state
 * listener report screen-reader state changes to A11yBridge, and building the root info also marks
 * it active. createAccessibilityNodeInfo maps each node's role, flag letters and scaled bounds
 * onto an AccessibilityNodeInfo. performAction keeps accessibility focus locally, while clicks,
 * scrolls, progress and open go by node key to the bridge through performNodeAction, which
 * announces them via sendEvent. Id lookups use nodesById while name lookups and root children scan
 * nodes, so both fields should hold the same snapshot.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.rf.lighthouse.a11y.A11yBridge;
import com.rf.lighthouse.direct.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Exposes the flat list of semantic nodes published through {@link A11yBridge}
 * as a virtual accessibility tree hosted by the view.
 *
 * Virtual-view ids are the node ids themselves, so focus and action events
 * can be routed back to the node. The scale and offset sources map the node
 * bounds onto the view's pixel space.
 */
public final class AccessibilityTreeProvider extends AccessibilityNodeProvider {
    /**
     * Host view that owns every virtual child; its parent carries the outgoing events and its
     * screen location offsets the node bounds.
     */
    public final RemoteInputView view;
    /**
     * Read again on each node-info build; it multiplies every node coordinate.
     */
    public final Function0<Float> scaleSource;
    /**
     * Read again on each node-info build; it is added to the vertical edges only, after scaling.
     */
    public final Function0<Float> offsetSource;
    /**
     * May be null when the service is unavailable; each use checks for null first.
     */
    public final AccessibilityManager accessibilityManager;

    /** Latest snapshot of the accessibility tree. */
    public List<SemanticsNode> nodes;
    /**
     * Keyed by virtual view id; an unknown id gives null node info and a false action result.
     */
    public Map<Integer, SemanticsNode> nodesById;

    /** The node currently holding accessibility focus, or {@link Integer#MIN_VALUE}. */
    public int accessibilityFocusedId;
    public int lastHoverId;
    /**
     * Last state reported to A11yBridge, compared before each report so the bridge only hears
     * about changes.
     */
    public boolean accessibilityActive;
    /** Forwards screen-reader changes; the view removes it when it leaves its window. */
    public AccessibilityManager.AccessibilityStateChangeListener stateListener;

    public AccessibilityTreeProvider(RemoteInputView view, Function0<Float> scaleSource, Function0<Float> offsetSource) {
        this.view = view;
        this.scaleSource = scaleSource;
        this.offsetSource = offsetSource;
        // getSystemService can return null, which leaves the listener unregistered and the
        // provider treated as inactive.
        accessibilityManager = view.getContext().getSystemService(AccessibilityManager.class);
        nodes = Collections.emptyList();
        nodesById = Collections.emptyMap();
        accessibilityFocusedId = Integer.MIN_VALUE;
        lastHoverId = Integer.MIN_VALUE;
        // Marks the host as important so accessibility services query it and reach this provider.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (accessibilityManager != null) {
            // The listener fires only on later changes and ignores a value equal to the one
            // already reported.
            stateListener = enabled -> {
                if (enabled != accessibilityActive) {
                    accessibilityActive = enabled;
                    A11yBridge.INSTANCE.active(enabled);
                }
            };
            accessibilityManager.addAccessibilityStateChangeListener(stateListener);
        }

        // Reads the current state once, because the listener does not report the state at
        // registration. With a null manager nowActive is false, which equals the initial false, so
        // the bridge is not called.
        boolean nowActive = accessibilityManager != null && accessibilityManager.isEnabled();
        if (nowActive == accessibilityActive) {
            return;
        }
        accessibilityActive = nowActive;
        A11yBridge.INSTANCE.active(nowActive);
    }

    /**
     * Gives the screen reader a widget class to announce for each role; any role not listed falls
     * back to a plain View.
     */
    public static String roleToClassName(SemanticsNode node) {
        switch (node.role) {
            case "submenu":
            case "button":
            case "menuitem":
            case "tab":
            case "menubutton":
            case "link":
                // These button-like roles leave the switch and take the checkable test below
                // instead of returning here.
                break;
            case "search":
                return "android.widget.EditText";
            case "slider":
                return "android.widget.SeekBar";
            case "toggle":
                return "android.widget.CheckBox";
            case "cell":
                return "android.widget.ImageView";
            case "grid":
                return "android.widget.GridView";
            case "tabs":
                return "android.widget.TabWidget";
            case "text":
                return "android.widget.TextView";
            case "field":
                return "android.widget.EditText";
            case "image":
                return "android.widget.ImageView";
            case "meter":
                return "android.widget.ProgressBar";
            case "popup":
                return "android.widget.Spinner";
            case "radio":
                return "android.widget.RadioButton";
            case "heading":
                return "android.widget.TextView";
            default:
                return "android.view.View";
        }
        // Button-like roles become check boxes when they are checkable.
        if (!FlagUtils.contains(node.flags, 'c')) {
            return "android.widget.Button";
        }
        return "android.widget.CheckBox";
    }

    /**
     * With a null node the event carries only its type; this happens when a previously focused id
     * is no longer in nodesById.
     */
    public static AccessibilityEvent createEvent(int eventType, SemanticsNode node) {
        AccessibilityEvent event = new AccessibilityEvent(eventType);
        if (node != null) {
            event.setContentDescription(node.contentDescription);
            event.setClassName(roleToClassName(node));
            event.setEnabled(node.isEnabled());
            event.setChecked(node.isChecked());
        }
        return event;
    }

    /**
     * Performs an action on the node whose key matches the target, falling back
     * to a case-insensitive match on the content description.
     */
    public final void performActionByName(int action, String target) {
        // The key pass finishes over the whole list before any description is compared, so a node
        // whose key equals target wins even if an earlier node's description matches
        // case-insensitively.
        SemanticsNode node = null;
        Iterator<SemanticsNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            SemanticsNode candidate = iterator.next();
            if (HashArrayUtils.areEqual(candidate.key, target)) {
                node = candidate;
                break;
            }
        }
        if (node == null) {
            Iterator<SemanticsNode> byDescription = nodes.iterator();
            while (byDescription.hasNext()) {
                SemanticsNode candidate = byDescription.next();
                String description = candidate.contentDescription;
                if (description != null && description.equalsIgnoreCase(target)) {
                    node = candidate;
                    break;
                }
            }
        }
        // When neither pass matches, the request is only logged and nothing is performed.
        if (node == null) {
            Log.w("A11y", "no node " + target + " (" + nodes.size() + " nodes)");
            return;
        }
        // Routed through performAction with null arguments, so action must be a platform action
        // id. A set-progress request therefore returns false, because it needs arguments.
        performAction(node.id, action, null);
    }

    /**
     * Forwards the action to the bridge and, unless successEvent is 0, announces
     * it. Disabled nodes only accept the scroll actions (3 and 4).
     */
    public final boolean performNodeAction(SemanticsNode node, int actionId, double actionValue, int successEvent) {
        boolean enabled = node.isEnabled();
        String key = node.key;
        // Example: a disabled node asked for a click (1) returns false without calling the bridge.
        // A scroll (3 or 4) still goes through.
        if (!enabled && actionId != 3 && actionId != 4) {
            return false;
        }
        Log.i("A11y", "action " + actionId + ": " + node.contentDescription + "  [" + key + "]");
        // The bridge identifies nodes by key, not by the virtual id.
        A11yBridge.INSTANCE.act(key, actionId, actionValue);
        // Set-progress passes 0 here, so a value change is not announced.
        if (successEvent != 0) {
            sendEvent(createEvent(successEvent, node), node.id);
        }
        return true;
    }

    /**
     * With NO_ID, builds the host root, whose children are the parentless nodes. Otherwise it
     * builds info for the node with that id, or returns null if the id is not in the current
     * snapshot.
     */
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        View view = this.view;
        // A query for the root means a service is reading the tree, so the provider marks itself
        // active even if the state listener never fired.
        if (virtualViewId == View.NO_ID) {
            if (!accessibilityActive) {
                accessibilityActive = true;
                A11yBridge.INSTANCE.active(true);
            }

            AccessibilityNodeInfo root = new AccessibilityNodeInfo(view);
            view.onInitializeAccessibilityNodeInfo(root);
            root.setClassName("android.view.View");
            root.setPaneTitle(view.getContext().getString(R.string.a11y_window));
            // Only top-level nodes attach to the root; deeper nodes are reached through each
            // node's children list.
            for (SemanticsNode node : nodes) {
                if (node.parent == null) {
                    root.addChild(view, node.id);
                }
            }
            return root;
        }

        SemanticsNode node = nodesById.get(virtualViewId);
        if (node == null) {
            return null;
        }
        String flags = node.flags;
        String hint = node.hint;
        String valueText = node.valueText;
        String contentDesc = node.contentDescription;
        List<SemanticsNode> children = node.children;
        int id = node.id;
        String role = node.role;

        AccessibilityNodeInfo info = new AccessibilityNodeInfo(view, id);
        info.setPackageName(view.getContext().getPackageName());

        // Linkage
        SemanticsNode parent = node.parent;
        if (parent != null) {
            info.setParent(view, parent.id);
        } else {
            // A node without a parent names the host view itself as its parent, matching the
            // root's child list.
            info.setParent(view);
        }
        for (SemanticsNode child : children) {
            info.addChild(view, child.id);
        }

        // Basic role + labels
        info.setClassName(roleToClassName(node));
        // Text and heading roles expose their label as text; every other role exposes it as the
        // content description.
        if (!HashArrayUtils.areEqual(role, "text") && !HashArrayUtils.areEqual(role, "heading")) {
            info.setContentDescription(contentDesc);
        } else {
            info.setText(contentDesc);
        }

        // valueText and hint are dereferenced without a null check, so nodes must carry empty
        // strings rather than null.
        if (valueText.length() > 0) {
            info.setStateDescription(valueText);
        }

        if (hint.length() > 0) {
            info.setHintText(hint);
        }

        // Properties
        info.setHeading(HashArrayUtils.areEqual(role, "heading"));
        // Flag letters used here: 'c' checkable, 's' selected, 't' actionable, 'o' openable, 'f'
        // scrollable, 'r' ranged.
        info.setCheckable(FlagUtils.contains(flags, 'c'));
        info.setChecked(node.isChecked());
        info.setSelected(FlagUtils.contains(flags, 's'));
        info.setEnabled(node.isEnabled());
        info.setVisibleToUser(true);

        // Keyboard/D-pad focus: only actionable elements are focusable.
        info.setFocusable(FlagUtils.contains(flags, 't'));

        // Screen-reader focusability: leaf nodes and grids focus; other
        // containers don't (their children are read instead).
        info.setScreenReaderFocusable(children.isEmpty() || HashArrayUtils.areEqual(role, "grid"));

        info.setEditable(HashArrayUtils.areEqual(role, "field") || HashArrayUtils.areEqual(role, "search"));

        // The range is exposed as floats taken directly from the node's min, max and current
        // value.
        if (FlagUtils.contains(flags, 'r')) {
            info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(
                    AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT,
                    node.rangeMin,
                    node.rangeMax,
                    node.rangeValue));
        }

        // Example: x=10, y=20, width=30, height=40, scale 2 and offset 50 give the rect (20, 90,
        // 80, 170). The int casts truncate any fractional pixels toward zero.
        float scale = ((Number) scaleSource.invoke()).floatValue();
        float offset = ((Number) offsetSource.invoke()).floatValue();
        Rect boundsInParent = new Rect(
                (int) (node.x * scale),
                (int) (node.y * scale + offset),
                (int) ((node.x + node.width) * scale),
                (int) ((node.y + node.height) * scale + offset));
        info.setBoundsInParent(boundsInParent);

        // The screen rect is the view-relative rect shifted by the host's on-screen position, so
        // boundsInParent is in the host's own coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect boundsInScreen = new Rect(boundsInParent);
        boundsInScreen.offset(location[0], location[1]);
        info.setBoundsInScreen(boundsInScreen);

        // Actions
        if (FlagUtils.contains(flags, 't') && node.isEnabled() && !HashArrayUtils.areEqual(role, "grid")) {
            info.setClickable(true);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }

        // Long click and the custom open action are offered without an enabled check;
        // performNodeAction still refuses them on disabled nodes.
        if (FlagUtils.contains(flags, 'o')) {
            info.setLongClickable(true);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    R.id.a11y_action_open,
                    view.getContext().getString(R.string.a11y_open)));
        }

        // Disabled grids stay scrollable, which matches performNodeAction accepting scroll actions
        // 3 and 4 on disabled nodes.
        if (FlagUtils.contains(flags, 'f') && (node.isEnabled() || HashArrayUtils.areEqual(role, "grid"))) {
            info.setScrollable(true);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            // Set-progress is offered only on a node that is both scrollable and ranged.
            if (FlagUtils.contains(flags, 'r')) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);
            }
        }

        // The focused node offers clearing focus; every other node offers taking it.
        if (accessibilityFocusedId == id) {
            info.setAccessibilityFocused(true);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            return info;
        }
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
        return info;
    }

    /** Dispatches an AccessibilityEvent on behalf of the given virtual view. */
    public final void sendEvent(AccessibilityEvent event, int virtualViewId) {
        // Events are dropped while the manager is missing or disabled, or while the host has no
        // parent, that is, when it is not attached.
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            View view = this.view;
            ViewParent vp = view.getParent();
            if (vp != null) {
                event.setPackageName(view.getContext().getPackageName());
                // Setting the virtual id as the source lets the service attribute the event to the
                // node and not to the host.
                event.setSource(view, virtualViewId);
                vp.requestSendAccessibilityEvent(view, event);
            }
        }
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focusType) {
        // Only accessibility focus is tracked; input focus is never reported.
        if (focusType == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) {
            int focusedId = accessibilityFocusedId;
            if (focusedId != Integer.MIN_VALUE) {
                // If the focused id is gone from the current snapshot, this returns null through
                // createAccessibilityNodeInfo.
                return createAccessibilityNodeInfo(focusedId);
            }
        }
        return null;
    }

    /**
     * Focus actions are handled here by updating accessibilityFocusedId and sending events. Other
     * supported actions map to bridge action ids: click 1, long click 2, scroll forward 3, scroll
     * backward 4, set progress 5, open 6. Unknown ids and unsupported actions return false.
     */
    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        View view = this.view;
        if (virtualViewId == View.NO_ID) {
            // Actions on the root go to the host view's own accessibility handling.
            return view.performAccessibilityAction(action, arguments);
        }

        SemanticsNode node = nodesById.get(virtualViewId);
        if (node != null) {
            int id = node.id;
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                int previous = accessibilityFocusedId;
                // The old node's cleared event is sent before the new focus event, so services see
                // focus leave before it arrives. A vanished old node yields a bare cleared event.
                if (previous != Integer.MIN_VALUE && previous != id) {
                    sendEvent(createEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED,
                            nodesById.get(previous)), accessibilityFocusedId);
                }
                accessibilityFocusedId = id;
                Log.i("A11y", "focus: " + node.getLabel() + "  [" + node.key + "]");
                sendEvent(createEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, node), id);
                // Requests a redraw of the host after focus moves.
                view.invalidate();
                return true;
            }
            if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
                // Focus is reset only if this node holds it, but the cleared event is sent either
                // way and the action reports success.
                if (accessibilityFocusedId == id) {
                    accessibilityFocusedId = Integer.MIN_VALUE;
                }
                sendEvent(createEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, node), id);
                return true;
            }
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                return performNodeAction(node, 1, 0.0, AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                return performNodeAction(node, 2, 0.0, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
            }
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                return performNodeAction(node, 3, 0.0, AccessibilityEvent.TYPE_VIEW_SCROLLED);
            }
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                return performNodeAction(node, 4, 0.0, AccessibilityEvent.TYPE_VIEW_SCROLLED);
            }
            if (action == android.R.id.accessibilityActionSetProgress) {
                // Without arguments there is no progress value, so execution falls through to
                // return false. The float argument is widened to double and sent with event 0, so
                // nothing is announced.
                if (arguments != null) {
                    return performNodeAction(node, 5,
                            arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE), 0);
                }
            } else if (action == R.id.a11y_action_open) {
                return performNodeAction(node, 6, 0.0, AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
        }
        return false;
    }
}
