/*
 * Keeps one update dialog on screen in step with the update checker's state. applyUpdateState
 * reads UpdateChecker.state and its activity reference. It then does one of three things:
 * refreshes the progress bar in place, leaves a matching dialog alone, or tears the old dialog
 * down and builds a new one. The static fields record what is displayed and are shared by every
 * call; applyUpdateState only writes them on the main thread. createProgressLayout sets
 * progressBar, which the download branches then update.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rf.lighthouse.direct.R;

import java.lang.ref.Reference;
import kotlin.NoWhenBranchMatchedException;

public abstract class UpdateDialogs {
    /**
     * Bound to the main looper, so posted work and the permission timeout run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The dialog currently shown, or null; replaced or cleared on each state change that passes
     * the early checks.
     */
    public static Dialog dialog;
    /**
     * The state the current dialog was built for, compared with the checker's state to decide
     * whether anything must change.
     */
    public static UpdateState state;
    /**
     * Progress bar of the most recently built progress layout, updated in place while downloading.
     */
    public static ProgressBar progressBar;
    /**
     * Delayed task scheduled for the permission dialog, cancelled whenever the dialogs are torn
     * down.
     */
    public static ActivityTask pendingTimeout;

    /**
     * Adds a borderless, mixed-case button sized to wrap its content; clicks go through a
     * ClickActionListener of kind 1 that wraps the given action.
     */
    public static final void addButton(LinearLayout linearLayout, Activity activity, String text, Initializer action) {
        Button button = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(new ClickActionListener(action, (byte) 1));
        linearLayout.addView(button, new LinearLayout.LayoutParams(-2, -2));
    }

    /**
     * Builds a vertical layout with an optional label above a horizontal progress bar. The bar
     * starts indeterminate with a maximum of 1000 and is also stored in progressBar, so the last
     * layout built owns the bar that later updates reach.
     */
    public static LinearLayout createProgressLayout(Activity activity, String text) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        // Padding is 8 dp at top and bottom and 24 dp at left and right.
        int verticalPadding = dpToPx(activity, 8);
        linearLayout.setPadding(dpToPx(activity, 24), verticalPadding, dpToPx(activity, 24), verticalPadding);
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setPadding(0, 0, 0, dpToPx(activity, 8));
            linearLayout.addView(textView);
        }
        ProgressBar newProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        newProgressBar.setIndeterminate(true);
        newProgressBar.setMax(1000);
        progressBar = newProgressBar;
        linearLayout.addView(newProgressBar, new LinearLayout.LayoutParams(-1, -2));
        return linearLayout;
    }

    /**
     * Scales by display density and truncates: at density 2.75, 8 dp gives 22 px and 24 dp gives
     * 66 px.
     */
    public static int dpToPx(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Shows, refreshes or dismisses the update dialog so that it matches the current update state. */
    public static void applyUpdateState() {
        // Dialogs may only be touched on the main thread
        if (!HashArrayUtils.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Off the main thread, a task is posted to the main handler and this call does nothing
            // else.
            mainHandler.post(new SimpleTask((byte) 4));
            return;
        }
        UpdateState current = UpdateChecker.state;
        Reference activityRef = UpdateChecker.activity;
        Activity activity;
        // The activity is usable only if the reference is set and not cleared, and the activity is
        // neither finishing nor destroyed; otherwise no new dialog is built.
        if (activityRef == null || (activity = (Activity) activityRef.get()) == null || activity.isFinishing()
                || activity.isDestroyed()) {
            activity = null;
        }
        boolean downloading = current instanceof UpdateDownloading;
        // Fast path, taken when both the new and the displayed states are downloading and the
        // dialog is still open.
        if (downloading && state instanceof UpdateDownloading) {
            Dialog shown = dialog;
            if (shown != null && shown.isShowing()) {
                // Still downloading: only refresh the progress of the open dialog
                Float progress = ((UpdateDownloading) current).progress;
                ProgressBar bar = progressBar;
                if (bar != null) {
                    // Null progress shows an indeterminate bar; otherwise the fraction is scaled
                    // to the bar's 0 to 1000 range, so 0.425 becomes 425.
                    if (progress == null) {
                        bar.setIndeterminate(true);
                    } else {
                        bar.setIndeterminate(false);
                        bar.setProgress((int) (progress.floatValue() * 1000.0F));
                    }
                }
                // Recording the new state keeps the next comparison accurate without rebuilding
                // the dialog.
                state = current;
                return;
            }
        }
        // The same state with a visible dialog needs no work; the same state whose dialog has
        // closed falls through and is rebuilt.
        if (HashArrayUtils.areEqual(current, state)) {
            Dialog shown = dialog;
            if (shown != null && shown.isShowing()) {
                return;
            }
        }
        // Teardown cancels the permission timeout and clears all displayed state before the old
        // dialog is dismissed.
        ActivityTask timeout = pendingTimeout;
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        pendingTimeout = null;
        Dialog previous = dialog;
        dialog = null;
        state = null;
        progressBar = null;
        if (previous != null) {
            // The dismiss listener is removed first, so dismissing the replaced dialog does not
            // run the listener attached for its state.
            previous.setOnDismissListener(null);
        }
        if (previous != null) {
            // Errors from dismiss are ignored, so teardown always reaches the rebuild step.
            try {
                previous.dismiss();
            } catch (Throwable ignored) {
            }
        }
        UpdateBasicState idle = UpdateBasicState.idle;
        // An idle state or no usable activity leaves everything cleared, with no dialog.
        if (!HashArrayUtils.areEqual(current, idle) && activity != null) {
            // The state is recorded before building, so it matches the dialog assigned below.
            state = current;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            Dialog created;
            if (HashArrayUtils.areEqual(current, idle)) {
                created = null;
            } else if (HashArrayUtils.areEqual(current, UpdateBasicState.checking)) {
                created = builder.setTitle(activity.getString(R.string.upd_checking))
                        .setView(createProgressLayout(activity, null))
                        .setCancelable(false).create();
            } else if (current instanceof UpdateUpToDate) {
                created = builder.setTitle(activity.getString(R.string.upd_up_to_date))
                        .setMessage(activity.getString(R.string.upd_newest_available, "Lighthouse",
                                ((UpdateUpToDate) current).version))
                        .setPositiveButton(android.R.string.ok, new DialogButtonListener((byte) 0)).create();
            } else if (current instanceof UpdateAvailable) {
                // The update-available case uses a plain Dialog with its own layout instead of the
                // builder. Its message arguments are the fixed app name, the release version name
                // and the detail text, in that order.
                Object[] messageArgs = new Object[3];
                messageArgs[0] = "Lighthouse";
                UpdateAvailable available = (UpdateAvailable) current;
                created = new Dialog(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(1);
                layout.setPadding(dpToPx(activity, 24), dpToPx(activity, 24), dpToPx(activity, 24),
                        dpToPx(activity, 16));
                TextView title = new TextView(activity);
                title.setText(activity.getString(R.string.upd_new_version, "Lighthouse"));
                // Unit 2 is scaled pixels: 18 for the title and 14 for the message.
                title.setTextSize(2, 18.0F);
                layout.addView(title);
                TextView message = new TextView(activity);
                messageArgs[1] = available.release.versionName;
                messageArgs[2] = available.detail;
                message.setText(activity.getString(R.string.upd_now_available, messageArgs));
                message.setTextSize(2, 14.0F);
                message.setPadding(0, dpToPx(activity, 16), 0, dpToPx(activity, 16));
                layout.addView(message);
                // Install, remind-later and skip buttons are stacked vertically; install and skip
                // receive the activity, remind-later does not.
                LinearLayout buttons = new LinearLayout(activity);
                buttons.setOrientation(1);
                buttons.setGravity(8388613);
                addButton(buttons, activity, activity.getString(R.string.upd_install),
                        new UpdateAction(activity, (byte) 0));
                addButton(buttons, activity, activity.getString(R.string.upd_remind_later), new SimpleAction((byte) 9));
                addButton(buttons, activity, activity.getString(R.string.upd_skip), new UpdateAction(activity, (byte) 1));
                layout.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
                // Wrapping the layout in a ScrollView keeps long detail text reachable on small
                // screens.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(layout);
                created.setContentView(scrollView);
                // Unlike the builder dialogs, this dialog can be dismissed by touching outside it.
                created.setCanceledOnTouchOutside(true);
                created.setOnShowListener(new UpdateShowListener(activity, created));
            } else if (current instanceof UpdateTooOld) {
                created = builder.setTitle(activity.getString(R.string.upd_new_version, "Lighthouse"))
                        .setMessage(activity.getString(R.string.upd_too_old, "Lighthouse",
                                ((UpdateTooOld) current).release.versionName))
                        .setPositiveButton(android.R.string.ok, new DialogButtonListener((byte) 1)).create();
            } else if (downloading) {
                AlertDialog.Builder titled = builder.setTitle(activity.getString(R.string.upd_downloading));
                UpdateDownloading download = (UpdateDownloading) current;
                // The label is the app name followed by the version name; createProgressLayout
                // sets progressBar, so the bar updated just below belongs to this layout.
                LinearLayout layout = createProgressLayout(activity, "Lighthouse ".concat(download.release.versionName));
                Float progress = download.progress;
                ProgressBar bar = progressBar;
                if (bar != null) {
                    if (progress == null) {
                        bar.setIndeterminate(true);
                    } else {
                        bar.setIndeterminate(false);
                        bar.setProgress((int) (progress.floatValue() * 1000.0F));
                    }
                }
                // Cancel has no listener, so it only closes the dialog, which then runs the
                // dismiss listener attached below.
                AlertDialog alert = titled.setView(layout).setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false).create();
                created = alert;
                created.setOnShowListener(new DownloadDialogShowListener(alert));
            } else if (current instanceof UpdatePermissionNeeded) {
                AlertDialog alert = builder.setTitle(activity.getString(R.string.upd_permission_needed))
                        .setMessage(activity.getString(R.string.upd_permission_text, "Lighthouse"))
                        .setPositiveButton(activity.getString(R.string.upd_open_settings), null)
                        .setNegativeButton(android.R.string.cancel, new DialogButtonListener((byte) 2))
                        .setCancelable(false).create();
                created = alert;
                created.setOnShowListener(new UpdateShowListener(alert, activity));
            } else if (current instanceof UpdateReady) {
                created = builder.setTitle(activity.getString(R.string.upd_ready))
                        .setMessage(activity.getString(R.string.upd_downloaded_verified, "Lighthouse",
                                ((UpdateReady) current).release.versionName))
                        .setPositiveButton(activity.getString(R.string.upd_install), new InstallClickListener(activity))
                        .setNegativeButton(android.R.string.cancel, new DialogButtonListener((byte) 3))
                        .setCancelable(false).create();
            } else {
                // Any state type not handled above throws, so a new state class needs its own
                // branch here.
                if (!(current instanceof UpdateError)) {
                    throw new NoWhenBranchMatchedException();
                }
                AlertDialog.Builder titled = builder.setTitle(activity.getString(R.string.upd_error));
                // Error reasons map by ordinal: 0 to the check message, 1 to download and 2 to
                // verification; any other ordinal throws.
                int ordinal = ((UpdateError) current).reason.ordinal();
                int messageId;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        messageId = R.string.upd_error_verify;
                    } else {
                        messageId = R.string.upd_error_download;
                    }
                } else {
                    messageId = R.string.upd_error_check;
                }
                created = titled.setMessage(activity.getString(messageId))
                        .setPositiveButton(android.R.string.ok, new DialogButtonListener((byte) 4)).create();
            }
            if (created != null) {
                // Every shown dialog carries a dismiss listener bound to that dialog and the state
                // it was built for.
                created.setOnDismissListener(new UpdateDismissListener(created, current));
                created.show();
            }
            dialog = created;
            if (current instanceof UpdatePermissionNeeded) {
                // The permission dialog schedules an activity task after 1000 ms, and keeping it
                // in pendingTimeout lets the next teardown cancel it.
                ActivityTask task = pendingTimeout = new ActivityTask(activity, (byte) 3);
                mainHandler.postDelayed(task, 1000L);
            }
        }
    }
}
