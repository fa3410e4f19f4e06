/*
 * Stand-in for the Facebook SDK's Graph response: the JSON object answered.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mObject;

    GraphResponse(JSONObject object) {
        mObject = object;
    }

    /**
     * Always reports code 200 and no error.
     */
    public String toString() {
        return "{Response: responseCode: 200, graphObject: " + mObject + ", error: null}";
    }
}
