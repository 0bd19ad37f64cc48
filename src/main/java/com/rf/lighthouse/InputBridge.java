/*
 * Translates Android motion events into native pointer calls, keeping the last reported button
 * mask and touchpad gesture state in static fields shared across calls. handleMotion forwards
 * hover moves, wheel scrolls and hover exit directly. On API 34 and later it turns classified
 * touchpad two-finger swipes into precise scrolls plus a fling, and pinches into magnify deltas.
 * Stylus and mouse input then goes through a move followed by sendButtons, which reports only the
 * buttons whose state changed. Plain finger touches return false so the caller can handle them.
 */
package com.rf.lighthouse;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;


import unnamed.FlingScroller;
import unnamed.RemoteInputView;
import unnamed.ValuePair;
import unnamed.IntArrays;

public abstract class InputBridge {
   public static int pendingDeadKey;
   /**
    * Touchpad gesture start in scaled coordinates; scrolls, flings and magnifies are all reported
    * at this point rather than at the current one.
    */
   public static float anchorX;
   public static float anchorY;
   /**
    * Previous sample of the current swipe, used to compute per-event scroll deltas.
    */
   public static float lastX;
   public static float lastY;
   /**
    * Obtained on the first touchpad gesture, then reused and cleared at each gesture start.
    */
   public static VelocityTracker velocityTracker;
   /**
    * Button mask last reported to native code; sendButtons diffs each new mask against it.
    */
   public static int buttons;
   public static final native boolean nativeKey(int keyCode, int scanCode, int meta, boolean down, int repeat);
   public static final native void nativeKeyUp(int keyCode, int meta);
   public static final native void nativeText(String text);
   public static final native void nativeMods(int meta, int flags);
   public static final native void nativeImeCompose(String text);
   public static final native void nativeImeCommit(String text);
   public static final native void nativeImeDelete(int before, int after);
   public static final native void nativeImeFinish();
   public static final native void nativeButton(int button, boolean down, float x, float y, int meta, int flags, long time);
   public static final native void nativeFingerButton(int button, boolean down, float x, float y, int meta, int flags, long time);

   public static final native void nativeMove(float x, float y, int meta, int flags);
   public static final native void nativeScroll(float dx, float dy, float x, float y, int meta, int flags, boolean precise);
   public static final native int nativeFingerScroll();
   public static final native void nativeFingerPan(int phase, float dx, float dy, float x, float y, int meta, int flags);
   public static final native void nativeMagnify(float delta, float x, float y, int meta, int flags);
   public static final native void nativeExit();
   public static final native void nativeSetInputLog(boolean enabled);

   /**
    * Turns on the touchpad diagnostic logging in handleMotion.
    */
   public static boolean verboseLog;

   /**
    * Reports each primary, secondary and tertiary bit that differs from buttons, then stores the
    * new state whole. For example buttons 1 and state 3 give changed 2, so only nativeButton(1,
    * true, ...) is sent. Calling again with 3 sends nothing.
    */
   public static void sendButtons(int state, float x, float y, MotionEvent m) {
      int changed = buttons ^ state;
      if (changed != 0) {
         // Android button bit mapped to the native button index.
         for (ValuePair pair : IntArrays.toList(new ValuePair[]{new ValuePair(1, 0), new ValuePair(2, 1), new ValuePair(4, 2)})) {
            int bit = ((Number) pair.first).intValue();
            int index = ((Number) pair.second).intValue();
            if ((changed & bit) != 0) {
               nativeButton(index, (state & bit) != 0, x, y, m.getMetaState(), 0, m.getEventTime());
            }
         }

         buttons = state;
      }
   }

   public static boolean handleMotion(MotionEvent event, float scale, RemoteInputView target) {
      FlingScroller pointer = target.scroller;
      int tool = event.getToolType(0);
      // Dividing by scale gives native code unscaled positions.
      float x = event.getX() / scale;
      float y = event.getY() / scale;
      // Mouse tool, or a mouse or touchpad source, so a finger on a touchpad takes the mouse path.
      boolean mouseSource = tool == 3 || event.isFromSource(8194) || event.isFromSource(1048584);
      boolean stylusTool = tool == 2 || tool == 4;
      switch (event.getActionMasked()) {
         // Hover move and hover enter only move the pointer and leave buttons untouched.
         case 7:
         case 9:
            nativeMove(x, y, event.getMetaState(), 0);
            return true;
         // Wheel scroll with the horizontal then vertical axis values, marked as not precise.
         case 8:
            nativeScroll(event.getAxisValue(10), event.getAxisValue(9), x, y, event.getMetaState(), 0, false);
            return true;
         case 10:
            nativeExit();
            return true;
         default:
            // The gesture classifications are only checked on API 34 and later; earlier, touchpad
            // events take the mouse path below.
            if (Build.VERSION.SDK_INT >= 34) {
               int cls = event.getClassification();
               // Multi-finger swipes are swallowed.
               if (cls == 4) {
                  return true;
               }

               if (verboseLog && event.getPointerCount() > 1) {
                  Log.i("lighthouse", "[input] touchpad " + MotionEvent.actionToString(event.getAction()) + " class " + cls + " pointers " + event.getPointerCount() + " history " + event.getHistorySize());
               }

               // Touchpad two-finger swipe (3) or pinch (5).
               if (cls == 3 || cls == 5) {
                  float fx = event.getX() / scale;
                  float fy = event.getY() / scale;
                  switch (event.getActionMasked()) {
                     // Gesture start: stop any running fling and reset the anchor, last position
                     // and velocity samples.
                     case 0:
                        pointer.stop(true);
                        anchorX = fx;
                        anchorY = fy;
                        lastX = fx;
                        lastY = fy;
                        if (velocityTracker == null) {
                           velocityTracker = VelocityTracker.obtain();
                        }

                        velocityTracker.clear();
                        velocityTracker.addMovement(event);
                        break;
                     case 1:
                        // Only a swipe flings when lifted, using velocity in pixels per second; a
                        // pinch ends without one.
                        if (cls == 3 && velocityTracker != null) {
                           velocityTracker.addMovement(event);
                           velocityTracker.computeCurrentVelocity(1000);
                           pointer.fling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity(), anchorX, anchorY);
                        }
                        break;
                     case 2:
                        if (velocityTracker != null) {
                           velocityTracker.addMovement(event);
                        }

                        // Multiplies the scale factors of every batched sample and the current
                        // one, skipping infinite, NaN, zero and negative values. For example 1.1
                        // then 1.05 give 1.155, which sends nativeMagnify(0.155, ...). A product
                        // of exactly 1 sends nothing.
                        if (cls == 5) {
                           float factor = 1.0F;
                           int historySize = event.getHistorySize();

                           for (int i = 0; i < historySize; ++i) {
                              float h = event.getHistoricalAxisValue(52, i);
                              if (!Float.isInfinite(h) && h > 0.0F) {
                                 factor *= h;
                              }
                           }

                           float factorx = event.getAxisValue(52);
                           if (!Float.isInfinite(factorx) && factorx > 0.0F) {
                              factor *= factorx;
                           }

                           if (verboseLog) {
                              Log.i("lighthouse", "[input] touchpad pinch " + (event.getHistorySize() + 1) + " sample(s) factor " + factor);
                           }

                           if (!Float.isInfinite(factor) && factor > 0.0F && factor != 1.0F) {
                              nativeMagnify(factor - 1.0F, anchorX, anchorY, event.getMetaState(), 0);
                           }
                        } else {
                           // A swipe sends the movement since the last sample as a precise scroll
                           // at the anchor. For example moving from (100, 50) to (104, 47) sends
                           // dx 4 and dy -3.
                           float dx = fx - lastX;
                           float dy = fy - lastY;
                           if (dx != 0.0F || dy != 0.0F) {
                              nativeScroll(dx, dy, anchorX, anchorY, event.getMetaState(), 0, true);
                           }
                        }

                        // Updated for both gestures so the next delta starts from this sample.
                        lastX = fx;
                        lastY = fy;
                        break;
                  }

                  // Every event of a classified gesture is consumed, whatever its action.
                  return true;
               }
            }

            // For a stylus or eraser, a pressed side button or a still-held secondary button is
            // reported as a secondary press, released on lift. For example a move with the side
            // button gives sendButtons(2), and the following up gives sendButtons(0).
            if (stylusTool && !mouseSource) {
               boolean secondary = (event.getButtonState() & 32) != 0;
               if (secondary || (buttons & 2) != 0) {
                  sendButtons(secondary && event.getActionMasked() != 1 ? 2 : 0, x, y, event);
                  return true;
               }
            } else if (!mouseSource) {
               return false;
            }

            // A new press stops any running fling before the pointer moves.
            if (event.getActionMasked() == 0 || event.getActionMasked() == 11) {
               pointer.stop(true);
            }

            nativeMove(x, y, event.getMetaState(), 0);
            // A stylus in contact presses primary until up or cancel. Otherwise the event's button
            // state is used: a down with no buttons counts as primary, a move with none keeps the
            // held buttons, and anything else releases all of them.
            int mask;
            if (stylusTool && !mouseSource) {
               mask = event.getActionMasked() == 1 || event.getActionMasked() == 3 ? 0 : 1;
            } else if (event.getButtonState() != 0) {
               mask = event.getButtonState();
            } else if (event.getActionMasked() == 0) {
               mask = 1;
            } else if (event.getActionMasked() == 2) {
               mask = buttons;
            } else {
               mask = 0;
            }
            sendButtons(mask, x, y, event);
            return true;
      }
   }
}
