/*
 * Stand-in for the Facebook SDK's access token: stands for the made-up profile that was signed in
 * (see LoginManager.signInForTest), and carries it to the Graph "me" request.
 */
package com.facebook;

public final class AccessToken {
    private final String mToken;
    private final String mUserId;
    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;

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
