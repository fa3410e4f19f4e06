/*
 * Stand-in for Leadbolt's ad tracker (AppTracker): loads nothing. Every load reports
 * onModuleFailed(location, "no ads here", false) to the listener, at once.
 */
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public final class AppTracker {
    private static AppModuleListener sListener;

    private AppTracker() {
    }

    public static synchronized void setModuleListener(AppModuleListener listener) {
        sListener = listener;
    }

    public static void startSession(Context context, String apiKey) {
    }

    public static void destroyModule() {
    }

    public static void loadModuleToCache(Context context, String location) {
        fail(location);
    }

    public static void loadModule(Context context, String location) {
        fail(location);
    }

    private static void fail(String location) {
        AppModuleListener listener;
        synchronized (AppTracker.class) {
            listener = sListener;
        }
        if (listener != null) {
            listener.onModuleFailed(location, "no ads here", false);
        }
    }
}
