/*
 * Drives RemoteInputView with synthetic MotionEvents and input-connection calls, then compares the
 * InputBridge native calls recorded by CoreLog. event() builds a multi-pointer event from raw
 * coordinates with a chosen tool, source, button state and classification, and moves a shared
 * clock forward 16 ms per event, so expected calls can quote timestamps from time. The tests cover
 * mouse, stylus, touchscreen taps, drags and two-finger gestures, touchpad pinch and swipe with
 * the fling that follows, and the soft-keyboard connection the view offers after updateIme(true).
 */
package unnamed;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.rf.lighthouse.CoreLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteInputViewTest {
    private static final int MOUSE = MotionEvent.TOOL_TYPE_MOUSE;
    private static final int FINGER = MotionEvent.TOOL_TYPE_FINGER;
    private static final int STYLUS = MotionEvent.TOOL_TYPE_STYLUS;
    /**
     * Touchpad gestures arrive as FINGER pointers from SOURCE_MOUSE with one of these
     * classifications.
     */
    private static final int SWIPE = MotionEvent.CLASSIFICATION_TWO_FINGER_SWIPE;
    private static final int PINCH = MotionEvent.CLASSIFICATION_PINCH;

    private CoreLog core;
    private RemoteInputView view;
    /**
     * Event clock: each event() uses the current value as down time and adds 16 for the event
     * time, so right after a call, time is that event's timestamp.
     */
    private long time;

    @Before
    public void setUp() {
        core = new CoreLog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RemoteInputView(activity);
        activity.setContentView(view);
        time = SystemClock.uptimeMillis();
        // Drops whatever the view logged while being attached, so each test sees only its own
        // calls.
        core.take();
    }

    /** One event; xy holds each pointer's x and y, and pinch is its pinch-scale axis. */
    private MotionEvent event(int action, int tool, int source, int buttons, int cls, float pinch, float... xy) {
        // Coordinates come in pairs; with an odd count, the last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = tool;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Every pointer carries the same pinch scale factor.
            coords[i].setAxisValue(MotionEvent.AXIS_GESTURE_PINCH_SCALE_FACTOR, pinch);
        }
        // The trailing arguments are meta state 0, the button state, precision 1 and 1, device 0,
        // edge flags 0, the source, display 0, flags 0 and the classification.
        return MotionEvent.obtain(time, time += 16, action, count, properties, coords, 0, buttons, 1, 1, 0, 0,
                source, 0, 0, cls);
    }

    private void touch(int action, int tool, int source, int buttons, int cls, float... xy) {
        view.dispatchTouchEvent(event(action, tool, source, buttons, cls, 0, xy));
    }

    private void finger(int action, float... xy) {
        touch(action, FINGER, InputDevice.SOURCE_TOUCHSCREEN, 0, 0, xy);
    }

    private void mouse(int action, float... xy) {
        view.dispatchGenericMotionEvent(event(action, MOUSE, InputDevice.SOURCE_MOUSE, 0, 0, 0, xy));
    }

    private void pinch(float history, float now) {
        // The first sample holds history and the batched sample holds now, so the view gets two
        // scale factors in one event.
        MotionEvent e = event(ACTION_MOVE, FINGER, InputDevice.SOURCE_MOUSE, 0, PINCH, history, 10, 20);
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 10;
        coords.y = 20;
        coords.setAxisValue(MotionEvent.AXIS_GESTURE_PINCH_SCALE_FACTOR, now);
        e.addBatch(time += 16, new MotionEvent.PointerCoords[]{coords}, 0);
        view.dispatchTouchEvent(e);
    }

    private String button(String name, int button, boolean down, String xy, long at) {
        // Expected text of a button call: button number, pressed flag, position, two zeros, then
        // the event time.
        return "InputBridge." + name + "(" + button + ", " + down + ", " + xy + ", 0, 0, " + at + ")";
    }

    @Test
    public void mouseMovesThenPressesAndReleases() {
        touch(ACTION_DOWN, MOUSE, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_PRIMARY, 0, 300, 200);
        long down = time;
        touch(ACTION_UP, MOUSE, InputDevice.SOURCE_MOUSE, 0, 0, 300, 200);
        // Both the press and the release are preceded by a move to the pointer position, and each
        // button call carries its own event's time.
        assertEquals(Arrays.asList("InputBridge.nativeMove(300, 200, 0, 0)", button("nativeButton", 0, true, "300, 200", down),
                "InputBridge.nativeMove(300, 200, 0, 0)", button("nativeButton", 0, false, "300, 200", time)), core.take());
    }

    @Test
    public void hoverWheelStylusAndTouchpadGestures() {
        mouse(MotionEvent.ACTION_HOVER_MOVE, 30, 40);
        mouse(MotionEvent.ACTION_HOVER_EXIT, 30, 40);
        MotionEvent wheel = event(MotionEvent.ACTION_SCROLL, MOUSE, InputDevice.SOURCE_MOUSE, 0, 0, 0, 30, 40);
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        wheel.getPointerCoords(0, coords);
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        // The scroll amount sits only on a batched second sample with vertical scroll -1, and it
        // is reported as one nativeScroll(0, -1, ...) at the pointer.
        wheel.addBatch(time, new MotionEvent.PointerCoords[]{coords}, 0);
        view.dispatchGenericMotionEvent(wheel);
        assertEquals(Arrays.asList("InputBridge.nativeMove(30, 40, 0, 0)", "InputBridge.nativeExit()",
                "InputBridge.nativeScroll(0, -1, 30, 40, 0, 0, false)"), core.take());

        // Stylus contact is button 0; its button (32) is button 1, released with the stylus.
        touch(ACTION_DOWN, STYLUS, InputDevice.SOURCE_STYLUS, 0, 0, 5, 6);
        long down = time;
        // Pressing the stylus button during contact releases button 0 and presses button 1 at that
        // same time.
        touch(ACTION_MOVE, STYLUS, InputDevice.SOURCE_STYLUS, MotionEvent.BUTTON_STYLUS_PRIMARY, 0, 5, 6);
        long pressed = time;
        touch(ACTION_UP, STYLUS, InputDevice.SOURCE_STYLUS, MotionEvent.BUTTON_STYLUS_PRIMARY, 0, 5, 6);
        assertEquals(Arrays.asList("InputBridge.nativeMove(5, 6, 0, 0)", button("nativeButton", 0, true, "5, 6", down),
                button("nativeButton", 0, false, "5, 6", pressed), button("nativeButton", 1, true, "5, 6", pressed),
                button("nativeButton", 1, false, "5, 6", time)), core.take());

        // A pinch multiplies its samples at the anchor; samples <= 0 or infinite are skipped.
        touch(ACTION_DOWN, FINGER, InputDevice.SOURCE_MOUSE, 0, PINCH, 10, 20);
        // Worked through: 1.1 × 1.2 = 1.32, reported as 0.32 (factor minus one); 0 is skipped,
        // leaving 1.5 → 0.5; infinity is skipped, leaving 2 → 1; and 1 × 1 = 1 reports nothing.
        pinch(1.1f, 1.2f);
        pinch(0, 1.5f);
        pinch(Float.POSITIVE_INFINITY, 2);
        pinch(1, 1);
        touch(ACTION_UP, FINGER, InputDevice.SOURCE_MOUSE, 0, PINCH, 10, 20);
        // A multi-finger swipe logs nothing, and 100 ms of looper time shows it starts no fling.
        touch(ACTION_DOWN, FINGER, InputDevice.SOURCE_MOUSE, 0, MotionEvent.CLASSIFICATION_MULTI_FINGER_SWIPE, 10, 20);
        touch(ACTION_UP, FINGER, InputDevice.SOURCE_MOUSE, 0, MotionEvent.CLASSIFICATION_MULTI_FINGER_SWIPE, 10, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("InputBridge.nativeMagnify(0.32, 10, 20, 0, 0)",
                "InputBridge.nativeMagnify(0.5, 10, 20, 0, 0)", "InputBridge.nativeMagnify(1, 10, 20, 0, 0)"), core.take());
    }

    @Test
    public void aTapInsideTheSlopIsOnlyItsPressAndRelease() {
        finger(ACTION_DOWN, 100, 100);
        long down = time;
        // A 3 by 2 pixel move stays inside the slop, so only the press at the down position and
        // the release at the last position are logged.
        finger(ACTION_MOVE, 103, 102);
        finger(ACTION_UP, 103, 102);
        assertEquals(Arrays.asList(button("nativeFingerButton", 0, true, "100, 100", down),
                button("nativeFingerButton", 0, false, "103, 102", time)), core.take());
    }

    @Test
    public void oneFingerPastTheSlopAsksOnceThenDrags() {
        finger(ACTION_DOWN, 100, 100);
        core.take();
        // A 40 px move passes the slop: nativeFingerScroll once, then one nativeMove per event,
        // and the lift logs only the release.
        finger(ACTION_MOVE, 140, 100);
        finger(ACTION_MOVE, 150, 110);
        assertEquals(Arrays.asList("InputBridge.nativeFingerScroll()", "InputBridge.nativeMove(140, 100, 0, 0)",
                "InputBridge.nativeMove(150, 110, 0, 0)"), core.take());
        finger(ACTION_UP, 150, 110);
        assertEquals(Collections.singletonList(button("nativeFingerButton", 0, false, "150, 110", time)), core.take());
    }

    @Test
    public void twoFingersPanAndPinchAtTheirMidpoint() {
        finger(ACTION_DOWN, 100, 300);
        core.take();
        finger(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 200, 300);
        finger(ACTION_MOVE, 50, 300, 250, 300);
        finger(ACTION_MOVE, 50, 310, 250, 310);
        finger(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 310, 250, 310);
        finger(ACTION_UP, 50, 310);
        // The pan starts (0) at the midpoint 150, 300; spreading from 100 to 200 px apart gives
        // magnify 1 and no pan, since the midpoint stays; moving both fingers 10 down pans (1) by
        // 0, 10; the second finger lifting ends the pan (2) at 50, 310.
        assertEquals(Arrays.asList("InputBridge.nativeFingerPan(0, 0, 0, 150, 300, 0, 0)",
                "InputBridge.nativeMagnify(1, 150, 300, 0, 0)",
                "InputBridge.nativeFingerPan(1, 0, 10, 150, 310, 0, 0)",
                "InputBridge.nativeFingerPan(2, 0, 0, 50, 310, 0, 0)",
                button("nativeFingerButton", 0, false, "50, 310", time)), core.take());
    }

    @Test
    public void aTouchpadSwipeFlingsUntilTheNextGesture() {
        touch(ACTION_DOWN, FINGER, InputDevice.SOURCE_MOUSE, 0, SWIPE, 100, 100);
        for (int y = 120; y <= 200; y += 20) {
            touch(ACTION_MOVE, FINGER, InputDevice.SOURCE_MOUSE, 0, SWIPE, 100, y);
        }
        touch(ACTION_UP, FINGER, InputDevice.SOURCE_MOUSE, 0, SWIPE, 100, 200);
        // The down, five moves and the up log five calls in all.
        assertEquals(5, core.take().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> frames = core.take();
        assertFalse(frames.isEmpty());
        for (String frame : frames) {
            // After the lift, the fling logs scroll frames at 100, 100, the swipe's starting
            // point, with the last argument true.
            assertTrue(frame, frame.matches("InputBridge\\.nativeScroll\\(0, [0-9.e+]+, 100, 100, 0, 0, true\\)"));
        }

        touch(ACTION_DOWN, FINGER, InputDevice.SOURCE_MOUSE, 0, SWIPE, 100, 100);
        // The next gesture stops the fling, and a swipe without movement starts none, so the
        // looper then logs nothing.
        touch(ACTION_UP, FINGER, InputDevice.SOURCE_MOUSE, 0, SWIPE, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Collections.emptyList(), core.take());
    }

    @Test
    public void theKeyboardServesTheCoresTextFieldOnly() {
        // As HostChannel's applyIme does for "ime 1" and for "ime".
        view.updateIme(true);
        assertTrue(view.onCheckIsTextEditor());
        EditorInfo info = new EditorInfo();
        InputConnection connection = view.onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType);
        // The flags ask the keyboard not to use its extract or fullscreen editing mode.
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN, info.imeOptions);
        connection.setComposingText("he", 1);
        connection.commitText("hé", 1);
        connection.deleteSurroundingText(1, 0);
        connection.finishComposingText();
        // Each connection call maps to one native call carrying its text or counts.
        assertEquals(Arrays.asList("InputBridge.nativeImeCompose(\"he\")", "InputBridge.nativeImeCommit(\"hé\")",
                "InputBridge.nativeImeDelete(1, 0)", "InputBridge.nativeImeFinish()"), core.take());

        view.updateIme(false);
        // Without a core text field the view is no longer a text editor and returns no connection.
        assertFalse(view.onCheckIsTextEditor());
        assertNull(view.onCreateInputConnection(new EditorInfo()));
    }

    @Test
    public void theImeProbeCommitsItsTextOnce() {
        view.updateIme(true);
        view.setImeProbe("hello");
        core.take();
        view.onCreateInputConnection(new EditorInfo());
        view.onCreateInputConnection(new EditorInfo());
        shadowOf(Looper.getMainLooper()).idle();
        // setImeProbe logs something of its own, dropped above; its text is committed only once
        // although two connections are created, and only after the looper runs.
        assertEquals(Collections.singletonList("InputBridge.nativeImeCommit(\"hello\")"), core.take());
    }
}
