/*
 * Links the Facebook SDK login state to the app's own server. When onSessionStateChange sees an
 * opened session, it fires two independent Graph requests. The me request stores the Facebook id
 * and runs FBConnectTask with the profile GUID, access token and Facebook id. The friends request
 * collects friend ids, and sendFriendsList runs SendFriendsTask with the GUID and a comma-joined
 * id string. Each task reports to a static OnResponse that sends a LocalBroadcastManager intent,
 * FB_CONNECT or FB_SENTFRIENDS, carrying EXTRA_ISSUCCESS; a closed session clears the stored
 * Facebook id.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.task.FBConnectTask;
import com.brivovex.mobile.android.fantasy.bts.task.SendFriendsTask;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookUtil {

    private static final String TAG = "FacebookUtil";

    /**
     * Boolean extra on both result broadcasts; true when the server task succeeded.
     */
    public static final String EXTRA_ISSUCCESS = "isSuccess";

    /**
     * Actions of local broadcasts, so receivers must register through LocalBroadcastManager to get
     * them.
     */
    public final static String FB_SENTFRIENDS = "facebook-sentfriends";
    public final static String FB_CONNECT = "facebook-connect";

    /**
     * FB session state change callback
     *
     */
    public static void onSessionStateChange(Session session,
                                            SessionState state, Exception exception) {
        LogHelper.d(TAG, "FB Status changed!!!");
        // The exception is only printed and the state is still handled below, so an error that
        // arrives with an opened state still triggers both requests.
        if (exception != null) {
            exception.printStackTrace();
        }
        if (state.isOpened()) {
            LogHelper.i(TAG, "Logged in...");
            // The two requests run in parallel and report separately; neither waits for the other.
            getMe();
            getFriends();
        } else if (state.isClosed()) {
            LogHelper.i(TAG, "Logged out...");

            // Other states, neither opened nor closed, fall through with no action.
            BTSApplication.clearFBUserId();
        }
    }

    /**
     * closes the active Facebook session, if any
     */
    public static void logout() {
        // Does nothing when there is no active session.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().close();
        }
    }


    /**
     * get URL to profile picture
     *
     */
    private static String getPictureUrl(JSONObject graphResponse) {
        // Returns null when the response is null or its data marks the picture with is_silhuoette;
        // otherwise it returns data.url.
        String pictureURL = null;

        if(graphResponse != null && !graphResponse.optJSONObject("data").optBoolean("is_silhuoette")) {
            pictureURL =  graphResponse.optJSONObject("data").optString("url");
        }

        return pictureURL;
    }

    /**
     * get list of fb friend ids
     *
     */
    public static void getFriends() {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Both requests are skipped silently unless the active session is open.
            if (session.isOpened()) {
                Request request = Request.newMyFriendsRequest(session,
                        new Request.GraphUserListCallback() {
                            @Override
                            public void onCompleted(List<GraphUser> users,
                                                    Response response) {

                                List<String> friendIdList = new ArrayList<String>();

                                // A null list still reaches sendFriendsList as an empty list, so
                                // the server is sent an empty id string.
                                if (users != null) {
                                    LogHelper.d(TAG, " FB FRiends ***** "
                                            + users.size());
                                    for (GraphUser user : users) {
                                        LogHelper.d(TAG, "fb friend id "
                                                + user.getId());
                                        friendIdList.add(user.getId());
                                    }
                                }

                                sendFriendsList(friendIdList);
                            }
                        });

                // Asks the Graph API only for the picture field; the API returns each user's id
                // regardless.
                Bundle params = new Bundle();
                params.putString("fields", "picture");
                request.setParameters(params);

                request.executeAsync();
            }

        }

    }

    /**
     * perform 'me' request using active FB session; on success the FB id is stored
     * and sent to the server together with the access token
     *
     */
    public static void getMe() {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (session.isOpened()) {
                Request request = Request.newMeRequest(session,
                        new Request.GraphUserCallback() {

                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                // The token is read from whichever session is active when the
                                // response arrives.
                                String accessToken = Session.getActiveSession().getAccessToken();
                                // A null user sends nothing and broadcasts nothing, so FB_CONNECT
                                // listeners get no failure notice.
                                if (user != null) {
                                    LogHelper.i(TAG, "fb my id " + user.getId());
                                    String profileID = user.getId();
                                    // Set FB ID
                                    BTSApplication.setFBUserId(user.getId());

                                    UserIdentity identity = (UserIdentity) IdentityManager
                                            .getInstance().getPrimaryIdentity();
                                    // Parameter order for FBConnectTask is profile GUID, access
                                    // token, then Facebook id.
                                    String[] params = {ProfileManager.getInstance()
                                            .getProfile(identity).getGuid(), accessToken,
                                            profileID};

                                    FBConnectTask task = new FBConnectTask(connectResponse);
                                    // An AsyncTask is started through
                                    // AsyncTaskInstrumentation.execute with the same parameters;
                                    // otherwise the task's own execute is called.
                                    if (!(task instanceof AsyncTask)) {
                                        task.execute(params);
                                    } else {
                                        AsyncTaskInstrumentation.execute((AsyncTask) task, params);
                                    }
                                }
                            }

                        });

                Bundle params = new Bundle();
                params.putString("fields", "picture");
                request.setParameters(params);

                request.executeAsync();
            }
        }
    }

    /**
     * Send the comma-separated fb friend ids of the current user
     *
     */
    private static void sendFriendsList(List<String> idList) {

        // Joins with commas and no trailing separator, for example ["12","34","56"] gives
        // "12,34,56" and an empty list gives "".
        String ids = "";
        for (int i = 0; i < idList.size(); i++) {
            ids += idList.get(i);
            if (i < idList.size() - 1) {
                ids += ",";
            }
        }

        UserIdentity user = (UserIdentity) IdentityManager.getInstance()
                .getPrimaryIdentity();
        String userId = null;
        // Without a primary identity the task still runs, with a null user id as its first
        // parameter.
        if (user != null) {
            userId = ProfileManager.getInstance().getProfile(user).getGuid();
        }
        String[] params = {userId, ids};
        SendFriendsTask task = new SendFriendsTask(friendResponse);
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    /**
     * callback for the result of sending the user's friend list
     *
     */
    static OnResponse friendResponse = new OnResponse() {

        // Shared by every SendFriendsTask; each outcome becomes one FB_SENTFRIENDS local broadcast
        // with EXTRA_ISSUCCESS set to match.
        @Override
        public void failure(Exception e, Map<?, ?> params) {
            LogHelper.e(TAG, "Error occured while trying to send friend list " + e);
            Intent intent = new Intent(FB_SENTFRIENDS);
            intent.putExtra(EXTRA_ISSUCCESS, false);
            LocalBroadcastManager.getInstance(BTSApplication.getInstance()).sendBroadcast(intent);
        }

        @Override
        public void success(Object result, Map<?, ?> params) {
            LogHelper.i(TAG, "Friend list sent successfully " + result);
            Intent intent = new Intent(FB_SENTFRIENDS);
            intent.putExtra(EXTRA_ISSUCCESS, true);
            LocalBroadcastManager.getInstance(BTSApplication.getInstance()).sendBroadcast(intent);
        }
    };

    /**
     * callback for the result of sending the fb id
     *
     */
    static OnResponse connectResponse = new OnResponse() {

        // Shared by every FBConnectTask; success and failure differ only in the EXTRA_ISSUCCESS
        // value of the FB_CONNECT broadcast.
        @Override
        public void failure(Exception e, Map<?, ?> params) {
            LogHelper.e(TAG, "Error occured while trying to connect to facebook " + e);
            Intent intent = new Intent(FB_CONNECT);
            intent.putExtra(EXTRA_ISSUCCESS, false);
            LocalBroadcastManager.getInstance(BTSApplication.getInstance()).sendBroadcast(intent);
        }

        @Override
        public void success(Object result, Map<?, ?> params) {
            LogHelper.i(TAG, "FBUserId sent successfully " + result);
            Intent intent = new Intent(FB_CONNECT);
            intent.putExtra(EXTRA_ISSUCCESS, true);
            LocalBroadcastManager.getInstance(BTSApplication.getInstance()).sendBroadcast(intent);
        }
    };
}
