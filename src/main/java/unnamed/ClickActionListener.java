/*
 * Click handler whose action is chosen by kind. Kind 0 treats target as an Activity and opens the
 * settings screen for installing unknown apps, scoped to that activity's package. Every other kind
 * treats target as an Initializer and calls initialize.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import kotlin.Result.Failure;
import kotlin.Unit;

public final class ClickActionListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ClickActionListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) target;
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
                Object successOrFailure;
                try {
                    activity.startActivity(intent);
                    successOrFailure = Unit.INSTANCE;
                } catch (Throwable throwable) {
                    successOrFailure = new Failure(throwable);
                }
                // If the per-app screen cannot be started, the general security settings are tried
                // instead. A failure there is swallowed, so this branch never throws from either
                // start.
                if (ResultUtils.exceptionOrNull(successOrFailure) != null) {
                    try {
                        activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                    } catch (Throwable th) {
                        // no settings screen to fall back to
                    }
                }
                return;
            default:
                ((Initializer) target).initialize();
                return;
        }
    }
}
