/*
 * Stand-in for the Facebook SDK's callback manager: holds the one callback last registered with it.
 * Sign-in results are delivered straight to it by the stand-in LoginButton, so there is never an
 * activity result to handle.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> mCallback;

    private CallbackManager() {
    }

    /**
     * Always false, unlike the SDK's manager, which routes its own login results to the callback
     * and returns true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Used by LoginManager.registerCallback. */
    public void setCallback(FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /** Used by LoginButton: the callback last registered, or null. */
    public FacebookCallback<LoginResult> getCallback() {
        return mCallback;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
