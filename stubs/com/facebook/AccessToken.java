/*
 * Stand-in for the Facebook SDK's access token: stands for the made-up profile that was signed in
 * (see LoginManager.signInForTest), and carries it to the Graph "me" request with the permissions that
 * the login button asked for and got.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private final String mToken;
    private final String mUserId;
    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;
    /**
     * Starts empty and stays open to change, so LoginButton can grant permissions after the token
     * is built; the SDK's token fixes its permissions when it is created.
     */
    private final Set<String> mPermissions = new HashSet<String>();

    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        mToken = token;
        mUserId = userId;
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    String getFirstName() {
        return mFirstName;
    }

    String getLastName() {
        return mLastName;
    }

    String getEmail() {
        return mEmail;
    }

    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + mUserId + "}";
    }
}
