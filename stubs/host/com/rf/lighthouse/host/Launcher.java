/*
 * The start launcher: starts the app under Robolectric (the Android host here) as a device starts it
 * from its launcher icon, with the core stand-in loaded, so that the stand-in prints every call the
 * core receives. It asserts nothing. Run by `mvn -q -Pstart verify`.
 */
package com.rf.lighthouse.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public final class Launcher {
    private static final long LIFETIME_MILLIS = 120_000;

    public static void main(String[] args) {
        // Robolectric's sandbox is entered through its JUnit runner.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The process start, inside the sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Start {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);

            // The settings point at the loopback stand-ins; the update server offers this very
            // version, so the launch-time check finds the app up to date.
            UpdateServer updates = new UpdateServer(0, LIFETIME_MILLIS);
            updates.release(info.getLongVersionCode(), info.versionName, 26, "", new byte[0]);
            System.setProperty("lighthouse.update.url", updates.url());
            MemberService members = new MemberService().start(0);
            System.setProperty("lighthouse.account.url", members.baseUrl());

            // Android creates the process's enabled providers before the first activity.
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.enabled) {
                        Robolectric.buildContentProvider(Class.forName(provider.name)
                                .asSubclass(android.content.ContentProvider.class)).create(provider);
                    }
                }
            }

            // The activity that the launcher icon's MAIN/LAUNCHER intent resolves to.
            Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Robolectric.buildActivity(main, launch).setup().visible();

            // Runs what the start posted, and lets background work post its answers.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[start] " + main.getSimpleName() + " resumed and visible");
            updates.close();
            members.stop();
        }
    }
}
