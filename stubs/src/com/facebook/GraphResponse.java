// Stand-in for the Facebook Android SDK's GraphResponse: what one Graph request answered (an
// object for /me, an array for /me/friends; both null when the request failed).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject object;
    private final JSONArray array;
    /**
     * Unlike the SDK's getError(), only toString shows this.
     */
    private final String error;

    GraphResponse(JSONObject object, JSONArray array, String error) {
        this.object = object;
        this.array = array;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public JSONArray getJSONArray() {
        return array;
    }

    @Override
    public String toString() {
        return error != null ? "GraphResponse{error=" + error + "}"
                : "GraphResponse{" + (object != null ? object : array) + "}";
    }
}
