package com.brivovex.mobile.android.fantasy.bts.contest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPlayer;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestQuickPick;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestTeam;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.PickError;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.service.DC2NotificationService;
import com.brivovex.mobile.android.pushservice.util.RegistrationUtil;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for parsing contest responses, building the pick submission body, and storing
 * contest state in the "bts_contest" SharedPreferences file. Every stored entry is keyed through
 * getKey, so entries are scoped per contest instance and game.
 */
public class ContestsHelper {

    /**
     * Name of the single preferences file holding all contest state. clearAllContestPreferences
     * wipes every entry in it.
     */
    public static final String BTS_CONTEST = "bts_contest";
    public static final String SAVED_CONTEST_PICK_LIST_KEY = "saved_contest_picks_key";
    public static final String SAVED_CONTEST_QUICK_PICK_LIST_KEY = "saved_contest_quick_picks_key";
    public static final String CONTEST_PICK_SELECTED_KEY = "contest_pick_selected_key";
    public static final String SAVED_CONTEST_TIE_BREAKER_LIST_KEY = "saved_contest_tie_breaker_list_key";
    public static final String QUICK_PICK_SELECTED_KEY = "quick_pick_selected_key";

    /**
     * Value of the m parameter in the body built by getPushSettingsPostContent.
     */
    public static final String BTS_NOTIFICATION_UPDATE_METHOD = "fntsy.push_notif.update";
    public static final String TAG = ContestsHelper.class.getSimpleName();

    /**
     * setPlayerImage() sets an image into an ImageView. The full url is preferred; otherwise the
     * mugshot url for the player id is used.
     *
     * @param imageview
     * @param resourcePlayerId
     * @param imageFullUrlStr
     * @param placeHolderId
     * @param handler
     */
    public static void setPlayerImage (ImageView imageview, String resourcePlayerId, String imageFullUrlStr, int placeHolderId, Handler handler){

        // The full url wins over the player id. When both are empty the ImageView is left
        // untouched and not even the placeholder is set.
        if(!TextUtils.isEmpty(imageFullUrlStr)){
            ImageHelper.setImage(imageview, imageFullUrlStr, handler, null, -1, null, placeHolderId);
        }
        else if(!TextUtils.isEmpty(resourcePlayerId)){
            ImageHelper.setImage(imageview, UrlHelper.getMugshotImageUrl(resourcePlayerId), handler, null, -1, null, placeHolderId);
        }
    }

    /**
     * Same fallback order as above but with no placeholder. When both are empty nothing is loaded.
     */
    public static void setPlayerImage (ImageView imageview, String resourcePlayerId, String imageFullUrlStr, Handler handler){

        if(!TextUtils.isEmpty(imageFullUrlStr)){
            ImageHelper.setImage(imageview, imageFullUrlStr, handler, false);
        }
        else if(!TextUtils.isEmpty(resourcePlayerId)){
            ImageHelper.setImage(imageview, UrlHelper.getMugshotImageUrl(resourcePlayerId), handler);
        }
    }

    /**
     * getResponseCode() gets the response code from the JSON string that the server sent back.
     *
     * @param jsonData
     * @return
     */
    public static String getResponseCode (String jsonData) {
        EZJSONObject jsonObject;
        String responseCode = null;

        try {
            // Any parse failure is printed and swallowed. Null therefore means either no code or
            // unreadable JSON.
            jsonObject = new EZJSONObject(jsonData);
            if (jsonObject.has("root") || jsonObject.has("response")) {
                responseCode = jsonObject.pathObject("root.response").optString("code", null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return responseCode;
    }

    /**
     * getResponseType() gets the response type from the response JSON string.
     *
     * @param jsonData
     * @return
     */
    public static String getResponseType (String jsonData) {
        EZJSONObject jsonObject;
        String responseType = null;

        try {
            // Any parse failure is printed and swallowed. Null therefore means either no type or
            // unreadable JSON.
            jsonObject = new EZJSONObject(jsonData);
            if (jsonObject.has("root") || jsonObject.has("response")) {
                responseType = jsonObject.pathObject("root.response").optString("type", null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return responseType;
    }

    /**
     * checkForErrors() parses the JSON string for the "success" or "error" response type
     * @param jsonData
     * @return
     *
     * "response": {
     *      "type": "success",
     *      "code": "201" // various codes
     * }
     */
    public static boolean checkForErrors (String jsonData) {
        EZJSONObject jsonObject;
        // Defaults to no error. A body with neither "root" nor "response", or with no type, counts
        // as success.
        boolean willShowError = false;

        try {
            jsonObject = new EZJSONObject(jsonData);
            if (jsonObject.has("root") || jsonObject.has("response")) {
                // Response type tells us either "success" or "error"
                String type = jsonObject.pathObject("root.response").optString("type", null);

                // Response code will tell us what went wrong
                String respCode = jsonObject.pathObject("root.response").optString("code", null);
                if (!TextUtils.isEmpty(respCode)) {
                    PickError.getError(Integer.parseInt(respCode));
                }

                // Only "success", in any case, avoids an error. "error" or any other non-null type
                // asks for one.
                if (type != null && type.equalsIgnoreCase("error")) {
                    willShowError = true;
                }
                else if (type != null && !type.equalsIgnoreCase("success")) {
                    // If the response type was something other than "success" or "error" then
                    // we will show an error as well
                    willShowError = true;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is treated as an error to show.
            LogHelper.e(TAG, "An error occured checking for errors");
            e.printStackTrace();
            willShowError = true;
        }

        return willShowError;
    }

    /**
     * Acts only while push notifications are off. It sends a subscription for "channel.bts" whose
     * only event is the empty string.
     */
    public static void sendEmptyPushNotificationCall(OnResponse bamnetRespListener) {
        // we post an empty push notification if the notification is off
        if (!BTSApplication.isPushNotificationsOn()) {
            LogHelper.e(TAG, "sendEmptyPushNotificationCall#### NO PUSHHHH");
            Set<ChannelEventModel> chans = new HashSet<>();
            ChannelEventModel chan = new ChannelEventModel("channel.bts");
            chan.addEvent("");
            chans.add(chan);

            Context ctx = BTSApplication.getInstance().getApplicationContext();
            String SENDERID = BTSApplication.getSENDERID();
            String APIKEY = BTSApplication.getAPIKEY();
            String CAMPAIGNCODE = BTSApplication.getCAMPAIGNCODE();
            DC2NotificationService not = new DC2NotificationService(ctx, SENDERID, APIKEY, CAMPAIGNCODE);
            // The returned flag is only logged here.
            boolean suc = not.userSubscribe(1, bamnetRespListener, chans);

            LogHelper.i(TAG, String.valueOf(suc));
        }
    }

    /**
     * Builds a form body with an empty events list for "channel.bts". Example: deviceId "abc"
     * gives "m=fntsy.push_notif.update&apiKey=...&deviceId=abc&pushId=<registration
     * id>&pushSettings={"channels":{"channel.bts":{"events":[]}}}&os=Android".
     */
    public static String getPushSettingsPostContent(String deviceId) throws Exception {
        String regId = RegistrationUtil.getRegistration(BTSApplication.getInstance().getApplicationContext());
        String pushSet = "{\"channels\":{" +
                "\"channel.bts\":{" +
                "\"events\":[]}" +
                "}}";

        String formatted = String.format("m=%s&apiKey=%s&campaignCode=%s&deviceId=%s&pushId=%s&pushSettings=%s&os=%s",
                BTS_NOTIFICATION_UPDATE_METHOD, BTSApplication.getAPIKEY() ,
                BTSApplication.getCAMPAIGNCODE(), deviceId,
                regId, pushSet, "Android");
        return formatted;
    }

    /**
     * Builds {"game_id", "instances":[{"instance_id", "quickpick_id", "params":[{"value",
     * "param_id"}, ...]}]}. Returns null when contest or the list is null. An empty list still
     * yields one instance with an empty params array.
     */
    public static JSONObject getPayLoadJSONObject(Contest contest, ContestQuickPick contestQuickPick, List<ContestPick> contestPickList) throws JSONException {
        JSONObject contestPickJSONObject = null;

        if (contestPickList != null && contest != null) {

            // Grab the quick pick id if it exists
            String quickPickId = null;
            if (contestQuickPick != null){
                quickPickId = contestQuickPick.getQuickPickId();
            }

            JSONArray contestPicks = new JSONArray();
            JSONObject contestPickJson;

            // Unpicked entries are dropped, so params can be shorter than the list.
            for (ContestPick contestPick : contestPickList) {
                // make sure we just post picked players
                if (contestPick.isPicked()) {
                    contestPickJson = new JSONObject();

                    // A tie breaker posts its pick value
                    if (contestPick.isTieBreaker()) {
                        contestPickJson.put("value", contestPick.getPickValue());
                        contestPickJson.put("param_id", contestPick.getParamId());
                    }
                    else {
                        // Otherwise post the pool id
                        contestPickJson.put("value", contestPick.getPoolId());
                        contestPickJson.put("param_id", contestPick.getParamId());
                    }
                    contestPicks.put(contestPickJson);
                }
            }

            JSONObject contestInstance = new JSONObject();
            String gameId = contest.getPickemGameId();
            String instanceId = contest.getInstanceId();

            contestInstance.put("instance_id", instanceId);

            // org.json's put with a null value removes the key. With no quick pick, "quickpick_id"
            // is left out rather than sent as null; a null instance id drops "instance_id" the
            // same way.
            contestInstance.put("quickpick_id", quickPickId);

            contestInstance.put("params", contestPicks);

            JSONArray instances = new JSONArray();
            instances.put(contestInstance);

            contestPickJSONObject = new JSONObject();
            contestPickJSONObject.put("game_id", gameId);
            contestPickJSONObject.put("instances", instances);
        }

        return contestPickJSONObject;
    }

    public static void clearTieBreakerList(Contest contest) {
        String tbPreferenceKey = getKey(contest, SAVED_CONTEST_TIE_BREAKER_LIST_KEY);
        clearListHelper(tbPreferenceKey);
    }

    public static void saveTieBreakerList(Contest contest, List<ContestPick> contestPickList) {
        String tbPreferenceKey = getKey(contest, SAVED_CONTEST_TIE_BREAKER_LIST_KEY);
        saveContestPickListHelper(contestPickList, tbPreferenceKey);
    }

    public static List<ContestPick> getSavedTieBreakerList(Contest contest) throws JSONException {
        String tbPreferenceKey = getKey(contest, SAVED_CONTEST_TIE_BREAKER_LIST_KEY);
        return getSavedContestPickListHelper(tbPreferenceKey);
    }

    public static void clearContestPickList (Contest contest) {
        String cPickPreferenceKey = getKey(contest, SAVED_CONTEST_PICK_LIST_KEY);
        clearListHelper(cPickPreferenceKey);
    }

    /**
     * Builds "<instanceId>_<pickemGameId>_<key>". Example: instance "12", game "7" and
     * SAVED_CONTEST_PICK_LIST_KEY give "12_7_saved_contest_picks_key". Team ids and player ids are
     * also passed as key, so all of a contest's entries share one prefix. A null id appears as
     * "null".
     */
    public static String getKey (@NonNull Contest contest, @NonNull String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(contest.getInstanceId())
                .append("_")
                .append(contest.getPickemGameId())
                .append("_")
                .append(key);
        return sb.toString();
    }

    public static void saveContestPickList (Contest contest, List<ContestPick> contestPickList) {
        String cPickPreferenceKey = getKey(contest, SAVED_CONTEST_PICK_LIST_KEY);
        saveContestPickListHelper(contestPickList, cPickPreferenceKey);
    }

    public static List<ContestPick> getSavedContestPickList (Contest contest) throws JSONException {
        String cPickPreferenceKey = getKey(contest, SAVED_CONTEST_PICK_LIST_KEY);
        return getSavedContestPickListHelper(cPickPreferenceKey);
    }

    /**
     * A null or empty list writes nothing, so an earlier saved list stays until it is cleared.
     */
    private static void saveContestPickListHelper(List<ContestPick> contestPickList, String cPickPreferenceKey) {
        if (contestPickList != null && contestPickList.size() != 0) {
            JSONObject jsonObject;

            try {
                jsonObject = ContestPick.getContestPickListToJSON(contestPickList);
                // commit() writes synchronously on the calling thread. A JSON failure is printed
                // and nothing is stored.
                getPrivateModeSharedPreferences(BTS_CONTEST)
                        .edit()
                        .putString(cPickPreferenceKey, JSONObjectInstrumentation.toString(jsonObject))
                        .commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing entry yields an immutable empty list. A stored but malformed entry throws
     * JSONException to the caller.
     */
    private static List<ContestPick> getSavedContestPickListHelper (String cPickPreferenceKey) throws JSONException {
        String listOfContestPicksJSONString = getPrivateModeSharedPreferences(BTS_CONTEST).getString(cPickPreferenceKey, null);
        if (listOfContestPicksJSONString == null) {
            return Collections.emptyList();
        }
        return ContestPick.getContestPickListFromJSON(JSONObjectInstrumentation.init(listOfContestPicksJSONString));
    }

    /**
     * clearListHelper() does the actual work of clearing the saved SharedPreference with the specified key
     * @param cPickPreferenceKey
     */
    private static void clearListHelper(String cPickPreferenceKey) {
        SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
        // Skips opening an editor when there is nothing to remove.
        if (sharedPreferences.contains(cPickPreferenceKey))
        {
            sharedPreferences.edit().remove(cPickPreferenceKey).commit();
        }
    }

    public static void saveContestQuickPickList (Contest contest, List<ContestQuickPick> contestQuickPickList) {
        JSONObject cQuickPickJson;

        // A null or empty list writes nothing, leaving any earlier saved quick pick list.
        if (contestQuickPickList != null && contestQuickPickList.size() != 0) {
            try {
                cQuickPickJson = ContestQuickPick.getContestQuickPickListToJSON(contestQuickPickList);

                SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
                String preferenceKey = getKey(contest, SAVED_CONTEST_QUICK_PICK_LIST_KEY);

                if (!TextUtils.isEmpty(preferenceKey)) {
                    sharedPreferences
                            .edit()
                            .putString(preferenceKey, JSONObjectInstrumentation.toString(cQuickPickJson))
                            .commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing entry yields an immutable empty list. Malformed stored JSON throws.
     */
    public static List<ContestQuickPick> getSavedContestQuickPickList (Contest contest) throws JSONException {
        String listOfContestQuickPicksJSONString = getPrivateModeSharedPreferences(BTS_CONTEST).getString(getKey(contest, SAVED_CONTEST_QUICK_PICK_LIST_KEY), null);
        if (listOfContestQuickPicksJSONString == null) {
            return Collections.emptyList();
        }
        return ContestQuickPick.getContestQuickPickListFromJSON(JSONObjectInstrumentation.init(listOfContestQuickPicksJSONString));
    }

    public static void clearContestQuickPickList (Contest contest) {

        SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
        // retrieves the unique string to delete the proper quick pick list
        String preferenceKey = getKey(contest, SAVED_CONTEST_QUICK_PICK_LIST_KEY);

        if (sharedPreferences.contains(preferenceKey)) {
            sharedPreferences.edit().remove(preferenceKey).commit();
        }
    }

    /**
     * quickPick must be non-null. Its JSON replaces any earlier choice for this contest.
     */
    public static void saveContestQuickPickChoiceToPreferences (Contest contest, ContestQuickPick quickPick) {

        SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
        String preferenceKey = getKey(contest, QUICK_PICK_SELECTED_KEY);

        SharedPreferences.Editor prefEditor = sharedPreferences.edit();

        JSONObject jsonQuickPickChoice = quickPick.toJSON();

        prefEditor.putString(preferenceKey, JSONObjectInstrumentation.toString(jsonQuickPickChoice)).commit();
    }

    /**
     * Stored JSON that fails to parse counts as not saved.
     */
    public static boolean isContestQuickPickSaved(Contest contest) {
        ContestQuickPick contestQuickPick;
        try {
            contestQuickPick = getSavedContestQuickPickChoiceFromPreferences(contest);
            if (contestQuickPick != null)
            {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static ContestQuickPick getSavedContestQuickPickChoiceFromPreferences (Contest contest) throws JSONException {
        ContestQuickPick contestQuickPick=null;

        SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
        String preferenceKey = getKey(contest, QUICK_PICK_SELECTED_KEY);
        String jsonString = sharedPreferences.getString(preferenceKey, null);

        // A missing or empty entry returns null rather than throwing.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonString);
            contestQuickPick = new ContestQuickPick(jsonObject);
        }

        return contestQuickPick;
    }

    public static void clearContestQuickPickChoice (Contest contest) {
        SharedPreferences sharedPreferences = getPrivateModeSharedPreferences(BTS_CONTEST);
        String preferenceKey = getKey(contest, QUICK_PICK_SELECTED_KEY);

        if (sharedPreferences.contains(preferenceKey)) {
            sharedPreferences.edit().remove(preferenceKey).commit();
        }
    }

    /**
     * Returns -1 for a null or empty list. Otherwise it returns the first index whose id matches
     * the choice ignoring case, or 0. Example: ids ["A","b"] and choice "B" give 1. Every id
     * compared, and the choice's id, must be non-null.
     */
    public static int getContestQuickPickIndex (List<ContestQuickPick> contestQuickPickList, ContestQuickPick contestQuickPickChoice) {
        int index = -1;

        if (contestQuickPickList != null && contestQuickPickList.size() > 0) {
            // Defaults to the first quick pick when there is no choice or no match
            index = 0;

            if (contestQuickPickChoice != null) {
                for (int i=0, len=contestQuickPickList.size(); i<len; i++) {
                    if (contestQuickPickList.get(i).getQuickPickId().compareToIgnoreCase(contestQuickPickChoice.getQuickPickId()) == 0) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Returns -1 when no pick list is saved, 0 when one is saved but nothing is picked, otherwise
     * the picked count.
     */
    public static int getNumberOfPlayersPickedInContest (Contest contest) throws JSONException {
        int numSelected = 0;
        List<ContestPick> contestPickList = getSavedContestPickList(contest);

        if (contestPickList.isEmpty()) {
            // -1 means calling method needs to do preliminary work
            numSelected = -1;
        }
        else {
            numSelected = getNumberOfPlayersPickedInContest(contestPickList);
        }
        return numSelected;
    }

    /**
     * contestPickList must be non-null. Example: three picks with two picked give 2.
     */
    public static int getNumberOfPlayersPickedInContest(List<ContestPick> contestPickList) {
        int result = 0;
        if (!contestPickList.isEmpty()) {
            for (ContestPick pick : contestPickList) {
                if (pick.isPicked()) {
                    ++result;
                }
            }
        }

        return result;
    }

    /**
     * contestTeam must be non-null. Each team's players are stored under their own key within the
     * contest.
     */
    public static void saveContestPlayersList (Contest contest, ContestTeam contestTeam, List<ContestPlayer> contestPlayers) {
        // The key will contain the game ID, the instance ID and the team ID
        String pickKey = getKey(contest, contestTeam.getTeamId());
        saveContestPlayersListHelper(contestPlayers, pickKey);
    }

    /**
     * contestTeam must be non-null. A team with nothing saved yields an empty list.
     */
    public static List<ContestPlayer> getSavedContestPlayersList (Contest contest, ContestTeam contestTeam) throws JSONException {
        // The key will contain the game ID, the instance ID and the team ID
        String pickKey = getKey(contest, contestTeam.getTeamId());
        return getSavedContestPlayersListHelper(pickKey);
    }

    /**
     * A null or empty list writes nothing, leaving any earlier saved players.
     */
    private static void saveContestPlayersListHelper(List<ContestPlayer> contestPlayers, String pickKey) {
        JSONObject jsonObject;

        if (contestPlayers != null && contestPlayers.size() != 0) {
            try {
                jsonObject = ContestPlayer.getContestPlayerListToJSON(contestPlayers);
                getPrivateModeSharedPreferences(BTS_CONTEST)
                        .edit()
                        .putString(pickKey, JSONObjectInstrumentation.toString(jsonObject))
                        .commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static List<ContestPlayer> getSavedContestPlayersListHelper (String pickKey) throws JSONException {
        List<ContestPlayer> contestPlayerList;
        JSONObject contestPlayerJsonObject = null;

        String jsonArrayOfContestPlayersString = getPrivateModeSharedPreferences(BTS_CONTEST).getString(pickKey, null);

        if (jsonArrayOfContestPlayersString == null) {
            return Collections.emptyList();
        }

        contestPlayerJsonObject = JSONObjectInstrumentation.init(jsonArrayOfContestPlayersString);
        contestPlayerList = ContestPlayer.getContestPlayerListFromJSON(contestPlayerJsonObject);

        if (contestPlayerList == null) {
            // The call above can return a null list
            return Collections.emptyList();
        }

        return contestPlayerList;
    }

    /**
     * clearContestPlayersList() removes all contest player info for the specified contest and the specified team.
     * @param contest
     * @param contestTeam
     */
    public static void clearContestPlayersList (Contest contest, ContestTeam contestTeam) {
        // The key will contain the game ID, the instance ID and the team ID
        String pickKey = getKey(contest, contestTeam.getTeamId());
        clearListHelper(pickKey);
    }

    /**
     * saveContestPlayerPick() - stores the player id in SharedPrefs to record that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param contestPlayer
     */
    public static void saveContestPlayerPick (Contest contest, ContestPlayer contestPlayer) {
        saveContestPlayerPick(contest, contestPlayer.getPlayerId());
    }

    /**
     * removeContestPlayerPick() removes the flag from SharedPrefs of the fact that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param contestPlayer
     */
    public static void removeContestPlayerPick (Contest contest, ContestPlayer contestPlayer) {
        removeContestPlayerPickHelper(contest, contestPlayer.getPlayerId());
    }

    /**
     * removeContestPlayerPick() removes the flag from SharedPrefs of the fact that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param playerId
     */
    public static void removeContestPlayerPick (Contest contest, String playerId) {
        removeContestPlayerPickHelper(contest, playerId);
    }

    /**
     * removeContestPlayerPickHelper() removes the flag from SharedPrefs of the fact that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param playerId
     */
    private static void removeContestPlayerPickHelper (Contest contest, String playerId) {
        // Removing an absent key is harmless, so no contains check is needed.
        SharedPreferences prefs = getPrivateModeSharedPreferences(BTS_CONTEST);
        // we need a unique key for the player pick so it could be mapped to a contest
        String playerKey = getKey(contest, playerId);
        prefs.edit().remove(playerKey).commit();
    }

    /**
     * isContestPlayerAlreadyPicked() checks to see if the passed in contestPlayer is already picked in the given contest
     * @param contest
     * @param contestPlayer
     * @return
     */
    public static boolean isContestPlayerAlreadyPicked (Contest contest, ContestPlayer contestPlayer) {
        return isContestPlayerAlreadyPickedHelper(contest, contestPlayer.getPlayerId());
    }

    /**
     * isContestPlayerAlreadyPicked() checks to see if the passed in contestPlayer is already picked in the given contest
     * @param contest
     * @param playerId
     * @return
     */
    public static boolean isContestPlayerAlreadyPicked (Contest contest, String playerId) {
        return isContestPlayerAlreadyPickedHelper(contest, playerId);
    }

    /**
     * isContestPlayerAlreadyPickedHelper() checks to see if the player was already picked for the given contest
     * @param contest
     * @param playerId
     * @return
     */
    private static boolean isContestPlayerAlreadyPickedHelper (Contest contest, String playerId) {
        SharedPreferences prefs = getPrivateModeSharedPreferences(BTS_CONTEST);
        // we need a unique key for the player pick so it could be mapped to a contest
        String playerKey = getKey(contest, playerId);
        // A player counts as picked only when the stored value equals the player id itself.
        String playerPick = prefs.getString(playerKey, null);
        return !TextUtils.isEmpty(playerPick) && (playerPick.compareTo(playerId) == 0);
    }

    /**
     * saveContestPickedPlayers() - stores in SharedPrefs the player ids of all picked contest picks
     * that have a player.
     * @param contest
     * @param currentContestPickList
     */
    public static void saveContestPickedPlayers (Contest contest, List<ContestPick> currentContestPickList) {
        // we need to know which contest picks were picked
        if (currentContestPickList != null && currentContestPickList.size() > 0) {
            // This only adds flags. Flags saved earlier for players no longer picked are not
            // removed here.
            for (ContestPick pick : currentContestPickList) {
                // Don't save picks that were not picked by the user or have no player
                if (pick.isPicked() && !TextUtils.isEmpty(pick.getPlayerId())) {
                    saveContestPlayerPickHelper(contest, pick.getPlayerId());
                }
            }
        }
    }

    /**
     * saveContestPlayerPick() - stores the player id in SharedPrefs to record that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param playerId
     */
    public static void saveContestPlayerPick (Contest contest, String playerId) {
        saveContestPlayerPickHelper(contest, playerId);
    }

    /**
     * saveContestPlayerPickHelper() - stores the player id in SharedPrefs to record that the user has picked a
     * given player to enter a contest.
     * @param contest
     * @param playerId
     */
    private static void saveContestPlayerPickHelper (Contest contest, String playerId) {
        SharedPreferences prefs = getPrivateModeSharedPreferences(BTS_CONTEST);
        // we need a unique key for the player pick so it could be mapped to a contest
        String playerKey = getKey(contest, playerId);
        // The id is stored as the value so isContestPlayerAlreadyPickedHelper can compare it back.
        prefs.edit().putString(playerKey, playerId).commit();
    }

    /**
     * clearAllContestPreferences() clears all data from the contest SharedPreferences.
     */
    public static void clearAllContestPreferences () {
        // Removes every contest's lists, quick pick choices and player flags, not just one
        // contest's.
        getPrivateModeSharedPreferences(BTS_CONTEST).edit().clear().commit();
    }

    /**
     * getPrivateModeSharedPreferences() gets the SharedPreferences file if it exists, if not, it creates it.
     * This is strictly for PRIVATE_MODE SharedPreferences.
     * @param sharedPref
     * @return
     */
    public static SharedPreferences getPrivateModeSharedPreferences(String sharedPref) {
        // MODE_PRIVATE limits the file to this app.
        return BTSApplication.getInstance().getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
    }
}
