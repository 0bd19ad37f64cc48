package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.rf.lighthouse.InputBridge;
import com.rf.lighthouse.a11y.A11yBridge;

import java.lang.ref.WeakReference;

/**
 * The surface the core draws on. Mouse, stylus, touchpad and hover go through InputBridge; plain
 * finger touches become the core's finger press, pan, pinch or drag here. The soft keyboard serves
 * the core's open text field through an ImeProbeConnection, and a screen reader reads the core's
 * semantics through an AccessibilityTreeProvider.
 */
public final class RemoteInputView extends SurfaceView {
    public final FlingScroller scroller = new FlingScroller(this);
    /** The top system-bar inset in px, which the core's y coordinates start below. */
    public int topInsetPx;
    /** Whether the core has a text field open. */
    private boolean imeOpen;
    /** Text that the next input connection commits (debug builds), or null. */
    private String imeProbe;
    /** Made at once: it reports a screen reader that is already running, and the probe needs it. */
    private final AccessibilityTreeProvider accessibilityProvider;

    // The finger gesture in progress: positions in view px.
    private final float touchSlop;
    private float downX;
    private float downY;
    private float refX;
    private float refY;
    private float refDistance;
    /** Set once the first finger left the slop, or a second finger came down. */
    private boolean fingerDecided;
    private boolean fingerPanning;

    public RemoteInputView(Context context) {
        super(context);
        // The IME serves only the focused view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        accessibilityProvider = new AccessibilityTreeProvider(this,
                () -> density(), () -> (float) topInsetPx);
        A11yBridge.provider = new WeakReference<>(accessibilityProvider);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return accessibilityProvider;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager would otherwise keep this view and tell the core about it after it is gone.
        if (accessibilityProvider.accessibilityManager != null) {
            accessibilityProvider.accessibilityManager.removeAccessibilityStateChangeListener(
                    accessibilityProvider.stateListener);
        }
    }

    /**
     * Explore by touch: while it is on, hovering goes to the node under the point (the last in
     * list order), with hover exit and enter events when that node changes, and not to the core.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        AccessibilityTreeProvider provider = accessibilityProvider;
        AccessibilityManager manager = provider.accessibilityManager;
        if (manager == null || !manager.isEnabled() || !manager.isTouchExplorationEnabled()) {
            return super.dispatchHoverEvent(event);
        }
        SemanticsNode hit = null;
        if (event.getActionMasked() != MotionEvent.ACTION_HOVER_EXIT) {
            float scale = density();
            for (SemanticsNode node : provider.nodes) {
                // The node's bounds in view px, as the provider gives them.
                Rect bounds = new Rect((int) (node.x * scale), (int) (node.y * scale + topInsetPx),
                        (int) ((node.x + node.width) * scale), (int) ((node.y + node.height) * scale + topInsetPx));
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    hit = node;
                }
            }
        }
        int id = hit != null ? hit.id : Integer.MIN_VALUE;
        int previous = provider.lastHoverId;
        if (id != previous) {
            if (previous != Integer.MIN_VALUE) {
                provider.sendEvent(AccessibilityTreeProvider.createEvent(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT,
                        provider.nodesById.get(previous)), previous);
            }
            if (hit != null) {
                provider.sendEvent(AccessibilityTreeProvider.createEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, hit), id);
            }
            provider.lastHoverId = id;
        }
        return true;
    }

    public final int getTopInsetPx() {
        return topInsetPx;
    }

    public final void setTopInsetPx(int top) {
        topInsetPx = top;
    }

    public final void updateIme(boolean open) {
        imeOpen = open;
    }

    public final void setImeProbe(String text) {
        imeProbe = text;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float density = density();
        if (!InputBridge.handleMotion(event, density, this)) {
            onFinger(event, density);
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return InputBridge.handleMotion(event, density(), this) || super.onGenericMotionEvent(event);
    }

    /** Finger touches: the first finger presses, a move past the slop pans or drags, two pan and pinch. */
    private void onFinger(MotionEvent e, float density) {
        int meta = e.getMetaState();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.stop(true);
                downX = e.getX();
                downY = e.getY();
                fingerDecided = false;
                fingerPanning = false;
                setReference(e, -1);
                InputBridge.nativeFingerButton(0, true, e.getX() / density, e.getY() / density, meta, 0, e.getEventTime());
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                fingerDecided = true;
                setReference(e, -1);
                if (!fingerPanning) {
                    fingerPanning = true;
                    InputBridge.nativeFingerPan(0, 0, 0, refX / density, refY / density, meta, 0);
                }
                return;
            case MotionEvent.ACTION_POINTER_UP:
                setReference(e, e.getActionIndex());
                return;
            case MotionEvent.ACTION_MOVE:
                onFingerMove(e, density, meta);
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (fingerPanning) {
                    fingerPanning = false;
                    InputBridge.nativeFingerPan(2, 0, 0, e.getX() / density, e.getY() / density, meta, 0);
                }
                InputBridge.nativeFingerButton(0, false, e.getX() / density, e.getY() / density, meta, 0, e.getEventTime());
                return;
            default:
                return;
        }
    }

    private void onFingerMove(MotionEvent e, float density, int meta) {
        if (e.getPointerCount() > 1) {
            float x = (e.getX(0) + e.getX(1)) / 2;
            float y = (e.getY(0) + e.getY(1)) / 2;
            float distance = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
            if (x != refX || y != refY) {
                InputBridge.nativeFingerPan(1, (x - refX) / density, (y - refY) / density, x / density, y / density, meta, 0);
            }
            // The step of the distance as a factor - 1, as the touchpad's pinch sends it.
            if (refDistance > 0 && distance != refDistance) {
                InputBridge.nativeMagnify(distance / refDistance - 1, x / density, y / density, meta, 0);
            }
            refX = x;
            refY = y;
            refDistance = distance;
            return;
        }
        float x = e.getX();
        float y = e.getY();
        if (!fingerDecided) {
            // Nothing is sent inside the slop, so a tap is only its press and release.
            if (Math.hypot(x - downX, y - downY) <= touchSlop) {
                return;
            }
            fingerDecided = true;
            // The core says whether a press here pans (non-zero) or drags.
            fingerPanning = InputBridge.nativeFingerScroll() != 0;
            if (fingerPanning) {
                InputBridge.nativeFingerPan(0, (x - refX) / density, (y - refY) / density, x / density, y / density, meta, 0);
                refX = x;
                refY = y;
                return;
            }
        }
        if (fingerPanning) {
            InputBridge.nativeFingerPan(1, (x - refX) / density, (y - refY) / density, x / density, y / density, meta, 0);
        } else {
            InputBridge.nativeMove(x / density, y / density, meta, 0);
        }
        refX = x;
        refY = y;
    }

    /**
     * The reference point (the finger, or the midpoint of the first two) and the distance between
     * the first two, leaving out the pointer at index skip, which is going up.
     */
    private void setReference(MotionEvent e, int skip) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < e.getPointerCount() && second < 0; i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                second = i;
            }
        }
        if (second < 0) {
            refX = e.getX(first);
            refY = e.getY(first);
            refDistance = 0;
        } else {
            refX = (e.getX(first) + e.getX(second)) / 2;
            refY = (e.getY(first) + e.getY(second)) / 2;
            refDistance = (float) Math.hypot(e.getX(second) - e.getX(first), e.getY(second) - e.getY(first));
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return imeOpen;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!imeOpen) {
            return null;
        }
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        // The core draws the text itself, so an extract editor would show an empty copy.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        ImeProbeConnection connection = new ImeProbeConnection(this);
        if (imeProbe != null) {
            // The probe commits its text once, through this connection.
            post(new AccountCommandRunnable(imeProbe, connection, (byte) 2));
            imeProbe = null;
        }
        return connection;
    }
}
