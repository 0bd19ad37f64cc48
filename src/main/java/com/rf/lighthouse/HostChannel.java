/*
 * Routes string commands from native code to Android. install records the activity, view and
 * application context, clears leftover long-operation notifications and hands this singleton to
 * native code. Native code then calls apply with a verb in args[0] and optional arguments after
 * it. Most verbs post work to the main looper and return an empty string at once; the posted work
 * reads the weakly held view or activity when it runs. Clipboard reads, window state and some
 * account verbs answer synchronously with a string. install must run before any clipboard verb,
 * because those dereference the stored application context.
 */
package com.rf.lighthouse;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rf.lighthouse.account.AccountBridge;
import com.rf.lighthouse.notices.AcknowledgementsActivity;
import com.rf.lighthouse.window.WindowBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Function;

import kotlin.Unit;
import kotlin.text.StringsKt;

import unnamed.AccountCommandRunnable;
import unnamed.OperationNotifier;
import unnamed.NotifyTask;
import unnamed.PostedTask;
import unnamed.RemoteInputView;
import unnamed.SettingsStore;
import unnamed.UpdateAvailable;
import unnamed.UpdateChecker;
import unnamed.UpdateBasicState;
import unnamed.UpdateDialogs;
import unnamed.UpdateDownloading;
import unnamed.UpdateReady;
import unnamed.UpdateState;
import unnamed.IntArrays;

public final class HostChannel implements Function<String[], String> {
    public static final HostChannel INSTANCE = new HostChannel();
    private static final String TAG = "lighthouse";
    /**
     * View and activity work goes through this handler so it runs on the main thread, whichever
     * thread calls apply.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    
    /**
     * Weak references let the activity and view be collected; the posted actions re-read them when
     * they run rather than capturing them when posted.
     */
    private static WeakReference<Activity> activity = new WeakReference<Activity>(null);
    
    private static WeakReference<View> view = new WeakReference<View>(null);
    /**
     * Application context set by install; the clipboard lookup and clip text coercion use it.
     */
    private static Context app;

    private HostChannel() {
    }

    /**
     * Uses the cursor name in args[1], falling back to the plain arrow when no name is given.
     */
    private static Unit setCursor(String[] args, View view) {
        view.setPointerIcon(INSTANCE.cursor(view, 1 < args.length ? args[1] : "arrow"));
        return Unit.INSTANCE;
    }

    /**
     * Only asks for the soft keyboard; unlike "ime" with "1" it neither requests focus nor
     * restarts input.
     */
    private static Unit showIme(View view) {
        InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
        return Unit.INSTANCE;
    }

    private static void openAcknowledgements(String[] args) {
        Activity activity = HostChannel.activity.get();
        if (activity != null) {
            String title = 1 < args.length ? args[1] : "";
            String intro = 2 < args.length ? args[2] : "";
            // Empty arguments leave the extras unset so the activity uses its defaults.
            activity.startActivity(new Intent(activity, AcknowledgementsActivity.class)
                    .putExtra("title", title.length() == 0 ? null : title)
                    .putExtra("intro", intro.length() == 0 ? null : intro));
        }
    }

    /**
     * Re-points UpdateChecker at the current activity. When an update is already available,
     * downloading, ready or being checked, it re-applies the dialogs for that state instead of
     * checking again. Otherwise it starts a fresh check, which is skipped when no activity is
     * held.
     */
    private static void checkUpdates() {
        Activity activity = HostChannel.activity.get();
        if (activity != null) {
            UpdateChecker.activity = new WeakReference<>(activity);
        }
        UpdateState state = UpdateChecker.state;
        if (!(state instanceof UpdateAvailable) && !(state instanceof UpdateDownloading)
                && !(state instanceof UpdateReady) && !Objects.equals(state, UpdateBasicState.checking)) {
            if (activity == null) {
                return;
            }
            UpdateChecker.check(activity, true);
            return;
        }
        UpdateDialogs.applyUpdateState();
    }

    /**
     * A missing args[1] sets an empty title.
     */
    private static Unit setTitle(String[] args, View view) {
        Activity activity = HostChannel.activity.get();
        if (activity != null) {
            activity.setTitle(1 < args.length ? args[1] : "");
        }
        return Unit.INSTANCE;
    }

    private static Unit focus(View view) {
        view.requestFocus();
        return Unit.INSTANCE;
    }

    /**
     * Finishes the activity and also removes its task.
     */
    private static Unit finish(View view) {
        Activity activity = HostChannel.activity.get();
        if (activity != null) {
            activity.finishAndRemoveTask();
        }
        return Unit.INSTANCE;
    }

    /**
     * Clears the view's own IME flag first, even when no input method manager exists. It restarts
     * input before hiding so the input method starts from a fresh connection.
     */
    private static Unit hideIme(View view) {
        if (view instanceof RemoteInputView) {
            ((RemoteInputView) view).updateIme(false);
        }
        InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.restartInput(view);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return Unit.INSTANCE;
    }

    /**
     * Dereferences app, so it needs install to have run first.
     */
    private ClipboardManager clipboard() {
        return app.getSystemService(ClipboardManager.class);
    }

    /**
     * Maps a cursor name from native code to a system pointer icon. All three resize names share
     * the horizontal double arrow, and any unknown name becomes the arrow. For example "iBeam"
     * gives the text cursor and "resizeLeft" the horizontal double arrow.
     */
    private PointerIcon cursor(View view, String name) {
        Context context = view.getContext();
        int type;
        switch (name) {
            case "closedHand":
                type = PointerIcon.TYPE_GRABBING;
                break;
            case "resizeLeftRight":
                type = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
                break;
            case "resizeUpDown":
                type = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW;
                break;
            case "resizeRight":
                type = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
                break;
            case "zoomIn":
                type = PointerIcon.TYPE_ZOOM_IN;
                break;
            case "openHand":
                type = PointerIcon.TYPE_GRAB;
                break;
            case "operationNotAllowed":
                type = PointerIcon.TYPE_NO_DROP;
                break;
            case "zoomOut":
                type = PointerIcon.TYPE_ZOOM_OUT;
                break;
            case "iBeam":
                type = PointerIcon.TYPE_TEXT;
                break;
            case "crosshair":
                type = PointerIcon.TYPE_CROSSHAIR;
                break;
            case "pointingHand":
                type = PointerIcon.TYPE_HAND;
                break;
            case "resizeLeft":
                type = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
                break;
            default:
                type = PointerIcon.TYPE_ARROW;
                break;
        }
        return PointerIcon.getSystemIcon(context, type);
    }

    /**
     * Posts a show or hide that acts on whichever view is current when the post runs.
     */
    private void ime(boolean show) {
        onMain(target -> applyIme(show, (View) target));
    }

    /**
     * Returns before touching the view when there is no input method manager. Showing requests
     * focus before restarting input so the keyboard attaches to this view. Both paths restart
     * input before changing the keyboard's visibility.
     */
    private static Unit applyIme(boolean show, View view) {
        InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
        if (imm == null) {
            return Unit.INSTANCE;
        }
        if (view instanceof RemoteInputView) {
            ((RemoteInputView) view).updateIme(show);
        }
        if (show) {
            view.requestFocus();
            imm.restartInput(view);
            imm.showSoftInput(view, 0);
        } else {
            imm.restartInput(view);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return Unit.INSTANCE;
    }

    /**
     * Defers the action to the main looper; the view is looked up only when the action actually
     * runs.
     */
    private void onMain(Function<Object, Object> action) {
        main.post(() -> runOnView(action));
    }

    /**
     * Drops the action silently when the view has already been collected.
     */
    private static void runOnView(Function<Object, Object> action) {
        View view = HostChannel.view.get();
        if (view != null) {
            action.apply(view);
        }
    }

    /**
     * The result says only whether the post was queued, not whether any app can open the URL;
     * apply does not use it.
     */
    private boolean openUrl(String url) {
        return main.post(() -> startViewIntent(url));
    }

    /**
     * Opens the URL with a VIEW intent. When no app handles it, it logs a warning and shows a
     * short toast instead of letting the exception escape.
     */
    private static void startViewIntent(String url) {
        Activity activity = HostChannel.activity.get();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "[host] no app opens " + url + ": " + e.getMessage());
            Toast.makeText(activity, com.rf.lighthouse.direct.R.string.link_no_app, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public String apply(String[] args) {
        // When no verb is found the call falls through to the final empty return.
        String verb = IntArrays.getOrNull(args, 0);
        if (verb != null) {
            switch (verb) {
                // The three operation verbs only leave the switch; the code after the switch
                // handles them.
                case "op.begin":
                    break;
                case "op.end":
                    break;
                case "op.update":
                    break;
                case "ime.show":
                    onMain(target -> showIme((View) target));
                    return "";
                case "ime.hide":
                    onMain(target -> hideIme((View) target));
                    return "";
                // Only the exact argument "1" shows the keyboard; any other value, or no argument,
                // hides it.
                case "ime":
                    ime(1 < args.length ? "1".equals(args[1]) : false);
                    return "";
                case "finish":
                    onMain(target -> finish((View) target));
                    return "";
                case "title":
                    onMain(target -> setTitle(args, (View) target));
                    return "";
                case "focus":
                    onMain(target -> focus((View) target));
                    return "";
                case "url":
                    openUrl(1 < args.length ? args[1] : "");
                    return "";
                case "acknowledgements":
                    // The whole args array is captured; title and intro are read when the posted
                    // task runs.
                    main.post(() -> openAcknowledgements(args));
                    return "";
                case "clip.set": {
                    ClipboardManager manager = clipboard();
                    if (manager != null) {
                        // A missing text argument stores an empty string. Without a clipboard
                        // manager nothing is stored, and the result is empty either way.
                        manager.setPrimaryClip(ClipData.newPlainText("Lighthouse", 1 < args.length ? args[1] : ""));
                        return "";
                    }
                    return "";
                }
                case "clip.get": {
                    // Returns the first item's text, coerced so non-text items also yield a
                    // string. No manager, no clip, zero items, a null item or null text all give
                    // an empty string.
                    ClipboardManager manager = clipboard();
                    if (manager != null) {
                        ClipData clip = manager.getPrimaryClip();
                        if (clip != null) {
                            if (clip.getItemCount() <= 0) {
                                clip = null;
                            }
                            if (clip != null) {
                                ClipData.Item item = clip.getItemAt(0);
                                if (item != null) {
                                    CharSequence text = item.coerceToText(app);
                                    if (text != null) {
                                        String string = text.toString();
                                        if (string != null) {
                                            return string;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return "";
                }
                case "cursor":
                    onMain(target -> setCursor(args, (View) target));
                    return "";
                case "updates.check":
                    main.post(() -> checkUpdates());
                    return "";
                case "window.fullscreen":
                    // Window changes run on the window bridge's own handler; the byte selects
                    // which PostedTask action runs.
                    WindowBridge.mainHandler.post(new PostedTask((byte) 6));
                    return "";
                case "window.minimize":
                    WindowBridge.mainHandler.post(new PostedTask((byte) 5));
                    return "";
                case "window.state": {
                    // Answers synchronously. For example "fullscreen=1 desktop=0" means full
                    // screen was requested and the activity is not in multi-window mode. A missing
                    // activity counts as desktop=0.
                    Activity activity = (Activity) WindowBridge.activityRef.get();
                    int desktop = activity != null && activity.isInMultiWindowMode() ? 1 : 0;
                    return "fullscreen=" + (WindowBridge.fullScreenAsked ? 1 : 0) + " desktop=" + desktop;
                }
                default: {
                    String s = null;
                    String cmd = IntArrays.getOrNull(args, 0);
                    // Only account.* verbs are recognised here; anything else leaves s null and is
                    // logged as unknown.
                    if (cmd != null && cmd.startsWith("account.")) {
                        String value = 1 < args.length ? args[1] : "";
                        if (cmd.equals("account.state")) {
                            s = SettingsStore.state;
                        } else if (cmd.equals("account.door.take")) {
                            // The pending door is handed out once.
                            if (AccountBridge.doorPending) {
                                AccountBridge.doorPending = false;
                                s = "settings";
                            } else {
                                s = "";
                            }
                        } else {
                            // Other account verbs run later on the account bridge's handler, with
                            // args[1] or an empty value. The caller gets an empty string straight
                            // away.
                            AccountBridge.handler.post(new AccountCommandRunnable(cmd, value, (byte) 0));
                            s = "";
                        }
                    }

                    if (s == null) {
                        Log.w(TAG, "[host] unknown verb ".concat(verb));
                        return "";
                    }

                    return s;
                }
            }

            // op.begin, op.update and op.end drive the long-operation notifications.
            String name = IntArrays.getOrNull(args, 0);
            if (name != null) {
                // args[1] is parsed as the notification number, and a missing or non-numeric value
                // becomes 0. For example ["op.update","42"] posts 42 and ["op.begin","x"] posts 0.
                // NotifyTask also receives the full args array.
                Integer parsed = StringsKt.toIntOrNull(1 < args.length ? args[1] : "0");
                OperationNotifier.handler.post(new NotifyTask(name, parsed != null ? parsed.intValue() : 0, args));
                return "";
            }
        }
        return "";
    }
    
    /**
     * Records the weak activity and view references, the application context and the notifier's
     * references. It then cancels any active notification on the long_operations channel. Finally
     * it passes this channel and the initial refresh rate to native code.
     */
    public final void install(Activity activity, View view, float activeRate) {
        HostChannel.activity = new WeakReference<Activity>(activity);
        HostChannel.view = new WeakReference<View>(view);
        app = activity.getApplicationContext();
        OperationNotifier.activityRef = new WeakReference<Activity>(activity);
        OperationNotifier.context = activity.getApplicationContext();
        NotificationManager nm = OperationNotifier.notificationManager();
        if (nm != null) {
            StatusBarNotification[] active = nm.getActiveNotifications();
            if (active != null) {
                // Matches are collected first and cancelled in a second loop, each cancel looking
                // the manager up again.
                ArrayList<StatusBarNotification> stale = new ArrayList<>();
                for (StatusBarNotification it : active) {
                    if (Objects.equals(it.getNotification().getChannelId(), "long_operations")) {
                        stale.add(it);
                    }
                }

                for (StatusBarNotification it : stale) {
                    NotificationManager manager = OperationNotifier.notificationManager();
                    if (manager != null) {
                        manager.cancel(it.getId());
                    }
                }
            }
        }

        nativeInstall(this, activeRate);
    }
    
    public static final native void nativeInstall(Function<String[], String> channel, float rate);

    /**
     * Passes a new refresh rate to native code; install passes the first one.
     */
    public static final native void nativeRefreshRate(float rate);
}
