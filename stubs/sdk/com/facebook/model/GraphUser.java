package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 GraphUser (a sign-in service, not had here): a Facebook account
 * as the stand-in Facebook service describes it.
 */
public class GraphUser {

    private final JSONObject user;

    public GraphUser(JSONObject user) {
        this.user = user;
    }

    public String getId() {
        return user.optString("id");
    }
}
