package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Request (a sign-in service, not had here): Graph requests "me"
 * and "me/friends" answered by the stand-in Facebook service, a part of the server stand-in on
 * this machine (GRAPH_BASE). Callbacks run on the main thread.
 */
public class Request {

    /** The stand-in Facebook service. */
    static final String GRAPH_BASE = "http://localhost:8089/facebook/";

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final GraphUserCallback userCallback;
    private final GraphUserListCallback listCallback;
    private Bundle parameters = new Bundle();

    private Request(Session session, String graphPath, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
        this.session = session;
        this.graphPath = graphPath;
        this.userCallback = userCallback;
        this.listCallback = listCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, "me", callback, null);
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final Bundle query = new Bundle(parameters);
        query.putString("access_token", session.getAccessToken());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = new JSONObject(call(graphPath, query));
                } catch (Exception e) {
                    answer = null;
                }
                final JSONObject graph = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(graph);
                    }
                });
            }
        }).start();
    }

    private void deliver(JSONObject graph) {
        Response response = new Response();
        if (userCallback != null) {
            // A failed call reaches the callback as a null user with an empty Response; the
            // Facebook SDK's Response carries the error through getError instead.
            userCallback.onCompleted(graph == null ? null : new GraphUser(graph), response);
            return;
        }
        List<GraphUser> users = null;
        JSONArray data = graph == null ? null : graph.optJSONArray("data");
        if (data != null) {
            users = new ArrayList<GraphUser>();
            for (int i = 0; i < data.length(); i++) {
                users.add(new GraphUser(data.optJSONObject(i)));
            }
        }
        listCallback.onCompleted(users, response);
    }

    /** Calls the stand-in Facebook service (blocking; also used by the stand-in Session and WebDialog). */
    public static String call(String path, Bundle query) throws Exception {
        StringBuilder url = new StringBuilder(GRAPH_BASE).append(path).append('?');
        for (String key : query.keySet()) {
            String value = query.getString(key);
            url.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            // Any status other than 200 throws and executeAsync turns that into a null result, so
            // the error body is never read, unlike the SDK, which parses it into the Response.
            if (connection.getResponseCode() != 200) {
                throw new FacebookException("Facebook service answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
