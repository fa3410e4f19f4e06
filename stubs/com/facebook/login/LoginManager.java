/*
 * Stand-in for the Facebook SDK's login manager: the one place that knows who is signed in.
 * Signed out unless a test's own call, signInForTest(firstName, lastName, email), signs a made-up
 * profile in; logOut() signs it out again.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static LoginManager sInstance;
    private static AccessToken sCurrentAccessToken;
    private static int sNextUserId = 100001;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Test hook: signs a made-up profile in; the next LoginButton click reports onSuccess for it. */
    public static synchronized AccessToken signInForTest(String firstName, String lastName, String email) {
        String userId = String.valueOf(sNextUserId++);
        sCurrentAccessToken = new AccessToken("stand-in-token-" + userId, userId, firstName, lastName, email);
        return sCurrentAccessToken;
    }

    /** The signed-in profile's token, or null when signed out. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Only hands the callback to the manager; LoginButton clicks invoke it, not an activity result
     * as in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }

    public void logOut() {
        synchronized (LoginManager.class) {
            sCurrentAccessToken = null;
        }
    }
}
