package com.rf.lighthouse.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * What the account verbs run with: the activity that starts a web sign-in, the application
 * context, and the main-thread handler that HostChannel posts the verbs to.
 */
public final class AccountBridge {
    public static WeakReference<Activity> activityRef = new WeakReference<>(null);
    public static Context appContext;
    public static boolean installed;
    // Set by the web sign-in's return, which hands the core the settings door once.
    public static volatile boolean doorPending;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private AccountBridge() {
    }
}
