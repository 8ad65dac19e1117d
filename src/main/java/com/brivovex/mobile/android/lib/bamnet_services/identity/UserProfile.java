/*
 * Models a user's profile as seven string fields and converts it between three forms. The
 * JSONObject constructor reads a service response, matching each name/value pair in its
 * profileProperty array to a field. toJson and parsePreference turn the fields into, and back out
 * of, a flat JSON object used for storage. getRequestParameters renders the editable fields as XML
 * property fragments for an update request. Setters change fields in place, and the raw response
 * and its property array live only in memory because both are transient.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Serializable {

	private static final long serialVersionUID = -4027388514876741244L;

	private static final String TAG = "UserProfile";
	
    protected static final String REQUEST_PARAMETER_PROFILE_PROPERTIES = "profileProperties";
    /**
     * Takes the property name, then its escaped value. Each call yields one self-contained
     * profileProperty element, and fragments are joined with no separator.
     */
    private static final String PROFILE_PROPERTY_TEMPLATE = "<ns:profileProperty><ns:name>%s</ns:name><ns:value>%s</ns:value></ns:profileProperty>";

    public static final String AVATAR_BASE_URL = "https://secure.mlb.com/images/account/avatars/81x77/";

    private static final String PROFILE_PROPERTY_FIRST_NAME = "firstName";
    private static final String PROFILE_PROPERTY_LAST_NAME = "lastName";
    private static final String PROFILE_PROPERTY_GUID = "_guid";
    private static final String PROFILE_PROPERTY_UUID = "_useruuid";
    private static final String PROFILE_PROPERTY_NICKNAME = "nickname";
    private static final String PROFILE_PROPERTY_AVATAR = "avatar";
    private static final String PROFILE_PROPERTY_FAVORITE_TEAM = "favoriteTeam";

    private static final String ERROR_FAILED_TO_CREATE_PROFILE_JSON = "Failed to create Json from Profile";
    private static final String EXCEPTION_ILLEGAL_USER_RESPONSE_JSON = "The given user profile response JSON must not be null!";
    private static final String EXCEPTION_ILLEGAL_PREFERENCE_JSON = "The given profile preference JSON must not be null!";
    private static final String WARNING_FAILED_TO_GET_PROFILE_PROPERTIES_ARRAY = "No properties found in the response, profile will be constructed with no values.";
    private static final String WARNING_FAILED_TO_GET_PROFILE_PROPERTY = "Failed to get property at index %d, skipping element.";

    private String _firstName;
    private String _lastName;
    private String _nickname;
    private String _avatar;
    private String _favoriteTeamCode;
    private String _guid;
    private String _useruuid;
    /**
     * Transient, so after Java deserialization this field and the raw response are null while the
     * seven string fields survive.
     */
    private transient JSONArray _profileProperty;

    /**
     * Holds the raw response JSON that this profile was built from in case it is needed later
     */
    private transient JSONObject _userProfileResponseJson;

    public UserProfile() {
    }

    public UserProfile(String firstName, String lastName, String nickname, String avatar,
            String favoriteTeam, String guid, String useruuid) {
        _firstName = firstName;
        _lastName = lastName;
        _nickname = nickname;
        _avatar = avatar;
        _favoriteTeamCode = favoriteTeam;
        _guid = guid;
        _useruuid = useruuid;
    }

    /**
     * Expects an object whose "profile" member holds a "profileProperty" array, where each element
     * carries a name and a value.
     */
    public UserProfile(JSONObject userProfileResponseJson) {
        // make sure the response JSON is valid
        if (userProfileResponseJson == null) {
            throw new IllegalArgumentException(EXCEPTION_ILLEGAL_USER_RESPONSE_JSON);
        }

        try {
        	LogHelper.d(TAG, "userProfileResponseJson: " + JSONObjectInstrumentation.toString(userProfileResponseJson));

            // Stored before any parsing, so getUserProfileResponseJson returns the input even when
            // the properties cannot be read.
            _userProfileResponseJson = userProfileResponseJson;
            JSONObject profileJson =  userProfileResponseJson.getJSONObject("profile");
            // If "profile" or this array is missing, the outer catch logs a warning, every field
            // stays null, and _profileProperty stays null too.
            _profileProperty = profileJson.getJSONArray("profileProperty");

            // read the entries
            int length = _profileProperty.length();
            for (int i = 0; i <length; i++) {
                try {
                    // A JSONException on one element is caught inside the loop, so that entry is
                    // skipped and the rest still load.
                    EZJSONObject obj = (EZJSONObject) _profileProperty.getJSONObject(i);
                    if (obj != null) {
                        String name = obj.pathString("name.__text__");
                        String value = obj.pathString("value.__text__");
                    
	                    // A null or empty value leaves its field unchanged. With duplicate names
	                    // the last non-empty value wins: nickname "a", then "", then "b" ends as
	                    // "b". Names that match no constant are ignored.
	                    if (value != null && value.length() > 0) {
	                   		if (PROFILE_PROPERTY_FIRST_NAME.equals(name)) {
	                   	        _firstName = value;
	                   		}
	                   	    else if (PROFILE_PROPERTY_LAST_NAME.equals(name)) {
	                   	        _lastName = value;
	                   	    }
	                   	    else if (PROFILE_PROPERTY_NICKNAME.equals(name)) {
	                   	        _nickname = value;
	                   	    }
	                   	    else if (PROFILE_PROPERTY_AVATAR.equals(name)) {
	                   	        _avatar = value;
	                   	    }
	                   	    else if (PROFILE_PROPERTY_FAVORITE_TEAM.equals(name)) {
	                   	        _favoriteTeamCode = value;
	                   	    }
	                   	    else if (PROFILE_PROPERTY_GUID.equals(name)) {
	                   	        _guid = value;
	                   	    }
	                   	    else if (PROFILE_PROPERTY_UUID.equals(name)) {
	                   	        _useruuid = value;
	                   	    }
	                    }
                    }
                } 
                catch (JSONException e) {
                    LogHelper.w(TAG, String.format(WARNING_FAILED_TO_GET_PROFILE_PROPERTY, i), e);
                }
            }
        }
        catch (JSONException e) {
            // if there's an error, just construct the profile with empty values
            LogHelper.w(TAG, WARNING_FAILED_TO_GET_PROFILE_PROPERTIES_ARRAY, e);
        }
    }

    public String getAvatar() {
        return _avatar;
    }

    public String getAvatarUrl() {
        // Only a null avatar maps to null. An empty avatar gives the base URL on its own.
        return (_avatar == null) ? null : AVATAR_BASE_URL + _avatar;
    }

    public String getFavoriteTeamCode() {
        return _favoriteTeamCode;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public String getNickname() {
        return _nickname;
    }

    public String getGuid() {
        return _guid;
    }
    
    public String getUseruuid() {
    	return _useruuid;
    }

    /**
     * Returns a map with one entry under REQUEST_PARAMETER_PROFILE_PROPERTIES. Its value joins one
     * fragment per non-empty field, in this order: first name, last name, nickname, avatar,
     * favorite team. The guid and useruuid are never sent. For example, first name "Ann" and
     * nickname "A&B" with the rest null gives two fragments, and the second carries "A&amp;B".
     */
    public Map<String, String> getRequestParameters() {
        Map<String, String> parameterMap = new HashMap<String, String>();

        StringBuilder propertyBuilder = new StringBuilder();

        // values are XML-escaped before being placed into the property template
        if (getFirstName() != null && getFirstName().length() > 0) {
            propertyBuilder
                    .append(String.format(PROFILE_PROPERTY_TEMPLATE,
                            PROFILE_PROPERTY_FIRST_NAME, TextUtils.htmlEncode(getFirstName())));
        }

        if (getLastName() != null && getLastName().length() > 0) {
            propertyBuilder
                    .append(String.format(PROFILE_PROPERTY_TEMPLATE,
                            PROFILE_PROPERTY_LAST_NAME, TextUtils.htmlEncode(getLastName())));
        }

        if (getNickname() != null && getNickname().length() > 0) {
            propertyBuilder
                    .append(String
                            .format(PROFILE_PROPERTY_TEMPLATE, PROFILE_PROPERTY_NICKNAME,
                                    TextUtils.htmlEncode(getNickname())));
        }

        if (getAvatar() != null && getAvatar().length() > 0) {
            propertyBuilder
                    .append(String
                            .format(PROFILE_PROPERTY_TEMPLATE, PROFILE_PROPERTY_AVATAR,
                                    TextUtils.htmlEncode(getAvatar())));
        }

        if (getFavoriteTeamCode() != null && getFavoriteTeamCode().length() > 0) {
            propertyBuilder.append(String.format(PROFILE_PROPERTY_TEMPLATE,
                    PROFILE_PROPERTY_FAVORITE_TEAM, TextUtils.htmlEncode(getFavoriteTeamCode())));
        }

        // The key is put even when nothing was appended, in which case its value is the empty
        // string.
        parameterMap.put(REQUEST_PARAMETER_PROFILE_PROPERTIES, propertyBuilder.toString());

        return parameterMap;
    }

    public void setAvatar(String avatar) {
        _avatar = avatar;
    }

    public void setFavoriteTeamCode(String favoriteTeamCode) {
        _favoriteTeamCode = favoriteTeamCode;
    }

    public void setFirstName(String firstName) {
        _firstName = firstName;
    }

    public void setLastName(String lastName) {
        _lastName = lastName;
    }

    public void setNickName(String nickName) {
        _nickname = nickName;
    }
    
    public void setGuid(String guid) {
        _guid = guid;
    }
    
    public JSONObject getUserProfileResponseJson() {
        return _userProfileResponseJson;
    }

    /**
	 * @return the profileProperty
	 */
	public JSONArray getProfileProperty() {
		return _profileProperty;
	}

	/**
	 * @param useruuid the useruuid to set
	 */
	public void setUseruuid(String useruuid) {
		this._useruuid = useruuid;
	}

	/**
	 * Writes all seven fields under the same keys the response constructor matches. org.json
	 * removes the mapping when put gets a null value, so null fields are absent from the result.
	 * Returns null only if building throws.
	 */
	public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject().put(PROFILE_PROPERTY_FIRST_NAME, getFirstName())
                    .put(PROFILE_PROPERTY_LAST_NAME, getLastName())
                    .put(PROFILE_PROPERTY_NICKNAME, getNickname())
                    .put(PROFILE_PROPERTY_AVATAR, getAvatar())
                    .put(PROFILE_PROPERTY_GUID, getGuid())
                    .put(PROFILE_PROPERTY_UUID, getUseruuid())
                    .put(PROFILE_PROPERTY_FAVORITE_TEAM, getFavoriteTeamCode());
        } catch (JSONException e) {
            LogHelper.e(TAG, ERROR_FAILED_TO_CREATE_PROFILE_JSON, e);
        }
        return json;
    }

    /**
     * Inverse of toJson. optString yields "" for an absent key, so a field that was null when
     * stored comes back as "". For example, a reloaded profile stored without an avatar makes
     * getAvatarUrl return the bare base URL. Returns null if construction throws.
     */
    public static UserProfile parsePreference(JSONObject profileJSON) {
        // make sure the preference JSON is valid
        if (profileJSON == null) {
            throw new IllegalArgumentException(EXCEPTION_ILLEGAL_PREFERENCE_JSON);
        }

        UserProfile profile = null;
        try {
            profile = new UserProfile(profileJSON.optString(UserProfile.PROFILE_PROPERTY_FIRST_NAME),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_LAST_NAME),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_NICKNAME),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_AVATAR),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_FAVORITE_TEAM),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_GUID),
                                        profileJSON.optString(UserProfile.PROFILE_PROPERTY_UUID));
        } catch (Exception e) {
            LogHelper.e(TAG, "failed to parse pref object", e);
        }

        return profile;
    }
}
