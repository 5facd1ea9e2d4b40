// Part of the Facebook Android SDK stand-in (no counterpart in the real SDK): reads the accounts
// and friendships the sign-in and Graph stand-ins answer from, in the shared data file
// <standin.data>/facebook.json (system property standin.data, default "stubs/data").
package com.facebook.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class StandInAccounts {
    private StandInAccounts() {
    }

    public static File dataFile() {
        return new File(System.getProperty("standin.data", "stubs/data"), "facebook.json");
    }

    private static JSONObject read() throws IOException, JSONException {
        byte[] bytes = Files.readAllBytes(dataFile().toPath());
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** The account with this id, or null when the file has none. */
    public static JSONObject byId(String id) throws IOException, JSONException {
        return find("id", id);
    }

    /** The account this access token belongs to, or null when no account has it. */
    public static JSONObject byToken(String token) throws IOException, JSONException {
        return find("token", token);
    }

    private static JSONObject find(String field, String value) throws IOException, JSONException {
        JSONArray accounts = read().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString(field).equals(value)) {
                return account;
            }
        }
        return null;
    }

    /** The accounts paired with this one in the (undirected) friendships, in file order. */
    public static List<JSONObject> friendsOf(String id) throws IOException, JSONException {
        JSONObject data = read();
        JSONArray pairs = data.getJSONArray("friendships");
        List<String> friendIds = new ArrayList<>();
        for (int i = 0; i < pairs.length(); i++) {
            JSONArray pair = pairs.getJSONArray(i);
            String a = pair.getString(0);
            String b = pair.getString(1);
            String other = a.equals(id) ? b : b.equals(id) ? a : null;
            if (other != null && !other.equals(id) && !friendIds.contains(other)) {
                friendIds.add(other);
            }
        }
        List<JSONObject> friends = new ArrayList<>();
        JSONArray accounts = data.getJSONArray("accounts");
        for (String friendId : friendIds) {
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getString("id").equals(friendId)) {
                    friends.add(accounts.getJSONObject(i));
                }
            }
        }
        return friends;
    }
}
