/*
 * Stand-in for Leadbolt's (AppTracker) ad module listener: the callbacks of an ad module's life.
 */
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onModuleCached(String location);

    void onModuleFailed(String location, String error, boolean isCache);

    void onModuleLoaded(String location);

    void onModuleClicked(String location);

    void onModuleClosed(String location);

    void onMediaFinished(boolean viewCompleted);
}
