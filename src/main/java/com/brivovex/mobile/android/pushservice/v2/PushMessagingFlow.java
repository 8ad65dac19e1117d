/*
 * Builds request bodies for the push back end and sends them through DataRequestBuilder. Most
 * calls use the "PushService" config key with a posted string. switchLanguage uses "SwitchLang"
 * with form parameters instead. Each call makes a fresh PushRegistration, which reads the ids
 * saved in the default shared preferences. Only subscribe, and switchLanguage when no id is
 * stored, register with GCM. The deactivate, reactivate and info calls send just the hashed device
 * id.
 */
package com.brivovex.mobile.android.pushservice.v2;

import android.content.Context;
import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.requesttype.RequestType;
import com.brivovex.mobile.android.pushservice.requesttype.SubscriptionRequestType;
import com.brivovex.mobile.android.pushservice.v2.exception.BamnetDataConnectionException;
import com.brivovex.mobile.android.pushservice.v2.exception.GoogleCloudRegistrationException;
import com.brivovex.mobile.android.pushservice.v2.exception.GooglePlayServiceUnavailableException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PushMessagingFlow {
    private static final String TAG = "PushMessagingFlow";
    /**
     * Any action value other than ACTION_CREATE is handled as an update.
     */
    public static final int ACTION_UPDATE = 0;
    public static final int ACTION_CREATE = 1;
    public static final String CONFIG_KEY = "PushService";
    public static final String CONFIG_KEY_LANG_SWITCH= "SwitchLang";

    protected Context _context;
    protected String _senderId;
    protected String _apiKey;
    protected String _campaignCode;

    public PushMessagingFlow(Context context, String senderId, String apiKey, String campaignCode) {
        this._context = context;
        this._senderId = senderId;
        this._apiKey = apiKey;
        this._campaignCode = campaignCode;
    }

    public JSONObject subscribe(int action/*one of ACTION_CREATE or ACTION_UPDATE*/, Set<ChannelEventModel> channelEventModels) throws GooglePlayServiceUnavailableException, GoogleCloudRegistrationException, BamnetDataConnectionException {
        PushRegistration pushRegistration = new PushRegistration(_context);
        // Must run before getRegistrationId below. It reuses the stored id when the app version is
        // unchanged, and otherwise registers with GCM and saves the new id. It throws if Play
        // Services is unavailable or registration fails, and then no request is sent.
        pushRegistration.registerForPush(_senderId);
        SubscriptionRequestType requestType;
        if (action == ACTION_CREATE) {
            requestType = new SubscriptionRequestType(this._apiKey, this._campaignCode, pushRegistration.getHashedDeviceId(), pushRegistration.getRegistrationId(), RequestType.Request.CREATE);
        } else {
            requestType = new SubscriptionRequestType(this._apiKey, this._campaignCode, pushRegistration.getHashedDeviceId(), pushRegistration.getRegistrationId(), RequestType.Request.UPDATE);
        }
        // An empty set sends a request with no channels added.
        for (ChannelEventModel channelEventModel : channelEventModels) {
            requestType.addChannel(channelEventModel);
        }
        String postContent = requestType.getRequestString();
        LogHelper.d(TAG, "postContent:" + postContent);

        return getData(postContent);
    }

    public JSONObject deactiveUser() throws BamnetDataConnectionException {
        PushRegistration pushRegistration = new PushRegistration(_context);
        // No GCM registration happens here, though getHashedDeviceId generates and stores a device
        // id if none is saved.
        RequestType requestType = new RequestType(this._apiKey, this._campaignCode, pushRegistration.getHashedDeviceId(), RequestType.Request.DEACTIVATE);
        String postContent = requestType.getRequestString();
        LogHelper.d(TAG, "postContent:" + postContent);

        return getData(postContent);
    }

    public JSONObject reactivateUser() throws BamnetDataConnectionException {
        PushRegistration pushRegistration = new PushRegistration(_context);
        RequestType requestType = new RequestType(this._apiKey, this._campaignCode, pushRegistration.getHashedDeviceId(), RequestType.Request.ACTIVATE);
        String postContent = requestType.getRequestString();
        LogHelper.d(TAG, "postContent:" + postContent);

        return getData(postContent);
    }

    public JSONObject getInfo() throws BamnetDataConnectionException {
        PushRegistration pushRegistration = new PushRegistration(_context);
        RequestType requestType = new RequestType(this._apiKey, this._campaignCode, pushRegistration.getHashedDeviceId(), RequestType.Request.INFO);
        String postContent = requestType.getRequestString();
        LogHelper.d(TAG, "postContent:" + postContent);

        return getData(postContent);
    }

    protected JSONObject getData(String postContent) throws BamnetDataConnectionException {
        try {
        	// The result is cast to JSONObject, so any other result type throws and is wrapped
        	// below.
        	return (JSONObject) DataRequestBuilder.request(CONFIG_KEY)
                    .setPostContent(postContent)
                    .forceRefresh()
                    .fetchSync();
        } catch (Exception e) {
            // Any failure, including a cast error, becomes this exception with a fixed message and
            // no cause attached.
            throw new BamnetDataConnectionException("error while data connection");
        }
    }

    public JSONObject switchLanguage(String oldLang, String newLang, boolean setNewPushId) throws BamnetDataConnectionException {

        PushRegistration pushRegistration = new PushRegistration(_context);
        try {
            String pushId = pushRegistration.getRegistrationId();
            // With no stored id, a new one is obtained and updatePushId is forced to true, even if
            // the caller passed false.
            if (TextUtils.isEmpty(pushId)) {
                setNewPushId = true;
                LogHelper.d(TAG, "REG ID IS EMPTY");
                // A registration failure lands in the catch below and surfaces as
                // BamnetDataConnectionException.
                pushId = pushRegistration.registerForPush(_senderId);
                LogHelper.d(TAG, "NEW REG ID IS " + pushId);
            }

            Map<String, String> request = new HashMap<String, String>();

            request.put("deviceId", pushRegistration.getHashedDeviceId());
            request.put("campaignCode", this._campaignCode);
            request.put("pushId", pushId);
            request.put("apiKey", this._apiKey);
            request.put("newLang", newLang);
            request.put("oldLang", oldLang);
            // Sent as the text "true" or "false".
            request.put("updatePushId", Boolean.toString(setNewPushId));

            return (JSONObject) DataRequestBuilder.request(CONFIG_KEY_LANG_SWITCH)
                    .setContentParams(request)
                    .forceRefresh()
                    .fetchSync();


        } catch (Exception e) {
            throw new BamnetDataConnectionException("error while trying to switch language");
        }
    }
}
