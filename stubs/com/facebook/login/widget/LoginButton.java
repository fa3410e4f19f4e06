/*
 * Stand-in for the Facebook SDK's sign-in button: a plain Button showing "Log in with Facebook".
 * A click reports to the callback last registered with its CallbackManager: onSuccess with the
 * signed-in profile's token, granted the read permissions set on the button (see
 * LoginManager.signInForTest), or onCancel when nobody is signed in.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private CallbackManager mCallbackManager;
    private List<String> mReadPermissions = Collections.emptyList();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText("Log in with Facebook");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    /**
     * No login dialog: a click reports at once from the test profile and grants every read
     * permission asked for, where the SDK lets the user decide.
     */
    private void logIn() {
        if (mCallbackManager == null) return;
        FacebookCallback<LoginResult> callback = mCallbackManager.getCallback();
        if (callback == null) return;
        AccessToken token = LoginManager.getCurrentAccessToken();
        if (token == null) {
            callback.onCancel();
        } else {
            token.getPermissions().addAll(mReadPermissions);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
