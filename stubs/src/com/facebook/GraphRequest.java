// Stand-in for the Facebook Android SDK's GraphRequest: the two Graph calls the app makes. /me
// answers {"id","name","email"} and /me/friends the array of {"id","name"} of the friends of the
// account that owns the access token, both read from the shared data file facebook.json.
package com.facebook;

import android.util.Log;

import com.facebook.internal.StandInAccounts;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(AccessToken accessToken, String graphPath,
                         GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, callback);
    }

    /** Answers the request from the data file; runs on the calling (background) thread. */
    GraphResponse executeAndWait() {
        GraphResponse response;
        try {
            JSONObject account = accessToken == null ? null : StandInAccounts.byToken(accessToken.getToken());
            if (account == null) {
                response = new GraphResponse(null, null, "invalid access token");
            } else if (graphPath.equals("me")) {
                JSONObject me = new JSONObject();
                me.put("id", account.getString("id"));
                me.put("name", account.getString("name"));
                // The Graph API sends only id and name unless fields are requested; this stub adds
                // email whenever the file has one.
                if (account.has("email")) {
                    me.put("email", account.getString("email"));
                }
                response = new GraphResponse(me, null, null);
            } else {
                JSONArray friends = new JSONArray();
                // The SDK pages friends; here all come in one array.
                for (JSONObject friend : StandInAccounts.friendsOf(account.getString("id"))) {
                    JSONObject entry = new JSONObject();
                    entry.put("id", friend.getString("id"));
                    entry.put("name", friend.getString("name"));
                    friends.put(entry);
                }
                response = new GraphResponse(null, friends, null);
            }
        } catch (Exception e) {
            response = new GraphResponse(null, null, e.toString());
        }
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
            Log.d("GraphRequest", "/" + graphPath + " -> " + response);
        }
        return response;
    }

    /** Hands the response to the request's callback; called on the main thread. */
    void deliver(GraphResponse response) {
        if (objectCallback != null) {
            objectCallback.onCompleted(response.getJSONObject(), response);
        }
        if (arrayCallback != null) {
            arrayCallback.onCompleted(response.getJSONArray(), response);
        }
    }
}
