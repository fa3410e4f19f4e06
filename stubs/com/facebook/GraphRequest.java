/*
 * Stand-in for the Facebook SDK's Graph request: only the "me" request, answered from the made-up
 * profile that the access token stands for (fields id, first_name, last_name, and email only with the
 * "email" permission). No network.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Stored but never read: the fields answered depend on the token's permissions, not on a
     * "fields" parameter as in the SDK.
     */
    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Answers at once from the token, with no network call.
     */
    public GraphResponse executeAndWait() {
        if (mAccessToken == null) {
            throw new FacebookException("No access token: nobody is signed in");
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", mAccessToken.getUserId());
            me.put("first_name", mAccessToken.getFirstName());
            me.put("last_name", mAccessToken.getLastName());
            if (mAccessToken.getPermissions().contains("email")) {
                me.put("email", mAccessToken.getEmail());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        GraphResponse response = new GraphResponse(me);
        if (mCallback != null) {
            mCallback.onCompleted(me, response);
        }
        return response;
    }
}
