/*
 * Robolectric tests of LocaleBridge: install sends the activity's first locale to the core, later
 * configuration changes send a language only when it differs, and the static formatters answer for
 * a given language tag.
 */
package com.rf.lighthouse.i18n;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.rf.lighthouse.CoreLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocaleBridgeTest {
    @Test
    public void installSendsTheFirstLocaleAndOnlyChangesAfterIt() {
        CoreLog core = new CoreLog();
        // Statics live on across tests: an activity started before may have sent the locale.
        ReflectionHelpers.setStaticField(LocaleBridge.class, "last", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String tag = activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag();

        // Install reports itself first, then the first locale's tag.
        LocaleBridge.INSTANCE.install(activity);
        assertEquals(Arrays.asList("LocaleBridge.nativeInstall()", "LocaleBridge.nativeLanguage(\"" + tag + "\")"),
                core.take());

        Configuration same = new Configuration(activity.getResources().getConfiguration());
        LocaleBridge.INSTANCE.changed(same);
        // An unchanged locale sends nothing.
        assertEquals(Collections.emptyList(), core.take());

        Configuration german = new Configuration(same);
        german.setLocales(new LocaleList(Locale.GERMANY));
        LocaleBridge.INSTANCE.changed(german);
        assertEquals(Collections.singletonList("LocaleBridge.nativeLanguage(\"de-DE\")"), core.take());
    }

    @Test
    public void formattersAnswerWithTheLocalesData() {
        TimeZone zone = TimeZone.getDefault();
        // The date is taken in the default zone, so it is pinned to UTC for time 0 to read
        // 1970-01-01, then restored.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-01", LocaleBridge.date(0, "yyyy-MM-dd", "en"));
            // The pattern with "qq" yields an empty string, not a date.
            assertEquals("", LocaleBridge.date(0, "yyyy-MM-dd qq", "en"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // German groups thousands with dots, and French uses a comma as its decimal separator.
        assertEquals("1.234.567", LocaleBridge.integer(1234567, "de"));
        assertEquals(",", LocaleBridge.decimalSeparator("fr"));
    }
}
