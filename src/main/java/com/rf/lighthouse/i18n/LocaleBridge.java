package com.rf.lighthouse.i18n;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Carries the app locale to the native engine and answers the engine's
 * formatting calls with the device's own locale data.
 */
public final class LocaleBridge {
    /**
     * Every log line from this class uses this tag.
     */
    private static final String TAG = "lighthouse";
    /**
     * "" means no locale has been seen yet. A configuration with no locales also yields "", so it
     * is not forwarded.
     */
    private static String last = "";
    /**
     * The tag is sent to the engine only after nativeInstall succeeded.
     */
    private static boolean linked = false;
    public static final LocaleBridge INSTANCE = new LocaleBridge();

    private LocaleBridge() {}

    /** Links the native i18n layer when it is there (English otherwise)
     *  and reports the current language. */
    public void install(@NonNull Activity activity) {
        try {
            nativeInstall();
            linked = true;
        } catch (UnsatisfiedLinkError ignored) {
            Log.w(TAG, "[l10n] no i18n JNI: English");
            linked = false;
        }
        // This must run after the link attempt, or the first tag would be recorded in last before
        // it could be sent.
        changed(activity.getResources().getConfiguration());
    }

    /** Forwards a change of the first configured locale to the engine. */
    public void changed(@NonNull Configuration configuration) {
        String tag = configuration.getLocales().isEmpty()
                ? ""
                : configuration.getLocales().get(0).toLanguageTag();
        // Configuration changes that keep the same first locale send nothing again.
        if (!tag.equals(last)) {
            Log.i(TAG, "[l10n] language from Android: " + tag
                    + " (was " + (last.isEmpty() ? "none" : last) + ")");
            last = tag;
            if (linked) nativeLanguage(tag);
        }
    }

    /** Platform formatters for the engine, by language tag and Unix
     *  seconds. An invalid date pattern yields an empty string. */
    static public String date(double seconds, @NonNull String pattern, @NonNull String tag) {
        try {
            // The seconds are truncated to whole milliseconds, so 1.9996 s becomes 1999 ms.
            return new java.text.SimpleDateFormat(pattern, LocaleBridge.INSTANCE.locale(tag))
                    .format(new java.util.Date((long) (seconds * 1000.0)));
        } catch (IllegalArgumentException e) {
            // SimpleDateFormat rejects a malformed pattern with IllegalArgumentException.
            return "";
        }
    }

    static public String time(double seconds, @NonNull String tag) {
        return java.text.DateFormat
                .getTimeInstance(java.text.DateFormat.SHORT, LocaleBridge.INSTANCE.locale(tag))
                .format(new java.util.Date((long) (seconds * 1000.0)));
    }

    static public String fullDate(double seconds, @NonNull String tag) {
        return java.text.DateFormat
                .getDateInstance(java.text.DateFormat.FULL, LocaleBridge.INSTANCE.locale(tag))
                .format(new java.util.Date((long) (seconds * 1000.0)));
    }

    static public String integer(long value, @NonNull String tag) {
        return java.text.NumberFormat.getIntegerInstance(LocaleBridge.INSTANCE.locale(tag)).format(value);
    }

    static public String decimalSeparator(@NonNull String tag) {
        return String.valueOf(android.icu.text.DecimalFormatSymbols
                .getInstance(LocaleBridge.INSTANCE.locale(tag)).getDecimalSeparator());
    }

    private java.util.Locale locale(@NonNull String tag) {
        // An ill-formed tag does not throw: parsing stops at the first bad subtag.
        return java.util.Locale.forLanguageTag(tag);
    }

    private static native void nativeInstall();
    private static native void nativeLanguage(@NonNull String tag);
}
