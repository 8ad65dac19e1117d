/*
 * Keeps one process-wide user profile, held in memory and also stored as a JSON string under one
 * key in the default shared preferences. getProfile tries the in-memory copy first, then the
 * stored string, and only then the service through BamnetRequest. Each profile found in storage or
 * from the service goes back through setProfile, so both copies agree. clearProfile empties both,
 * so the next getProfile has to fall through to the service. ContextProvider must already hold a
 * context before any method here touches preferences.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

public class ProfileManager {

    /**
     * Created once when the class loads. getInstance returns this same object on every call, even
     * though the protected constructor allows subclasses.
     */
    private static ProfileManager _instance = new ProfileManager();
    /**
     * In-memory copy of the profile. Null means it was never loaded or was cleared, and getProfile
     * then reads preferences.
     */
    private UserProfile _profile;
    private static final String PREFERENCE_PROFILE = "profile_key";

    private static final String TAG = "ProfileManager";
    
    protected static final String EXCEPTION_NULL_PROFILE = "Given user profile cannot be null.";
    protected static final String EXCEPTION_NULL_USER_IDENTITY = "Given user identity cannot be null.";
    protected static final String WARNING_FAILED_TO_GET_PROFILE_FROM_PREFERENCES = "Failed to get profile from preferences.";
 
    protected ProfileManager() {}
    
    public static ProfileManager getInstance() {
        return _instance;
    }
    
    public void clearProfile() {
        _profile = null;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider
                .getContext());

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREFERENCE_PROFILE);
        // commit writes synchronously, so the key is gone before this returns and a later
        // getProfile cannot reload the old profile from storage.
        editor.commit();
    }
    
    public void setProfile(final UserProfile profile) {
        if (profile == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_PROFILE);
        }

        _profile = profile;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider
                .getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        final JSONObject profileJson = profile.toJson();

        // For any non-null profileJson the instanceof test is true, so the instrumentation's
        // toString produces the stored string.
        editor.putString(PREFERENCE_PROFILE,
        		!(profileJson instanceof JSONObject) ? profileJson.toString()
        		: JSONObjectInstrumentation.toString((JSONObject) profileJson));
        editor.commit();
    }

    public UserProfile getProfile(UserIdentity identity) {
        UserProfile profile = null;
        
        // The identity is ignored whenever a cached or stored profile exists. It is used only for
        // the service lookup.
        if (_profile != null) {
        	profile = _profile;
        }
        else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider
                    .getContext());
            if (prefs.contains(PREFERENCE_PROFILE)) {
                try {
                	LogHelper.d(TAG, "get profile from pref...");
                    // A malformed stored string makes the parse throw, and the catch below logs it
                    // and returns null. The entry stays stored, so each later call retries it. If
                    // parsePreference returns null, setProfile throws, and the same catch absorbs
                    // that.
                    final JSONObject profileJSON = JSONObjectInstrumentation.init(prefs.getString(PREFERENCE_PROFILE, ""));
                    profile = UserProfile.parsePreference(profileJSON);
                    // Re-storing caches the parsed profile, so later calls skip preferences
                    // entirely.
                    setProfile(profile);
                }
                catch (Exception e) {
                    LogHelper.w(TAG, WARNING_FAILED_TO_GET_PROFILE_FROM_PREFERENCES, e);
                }
            }
            else if (identity != null) {
                try {
                	LogHelper.d(TAG, "get profile from service...");
                	profile = getProfileFromService(identity);
                	// getProfileFromService reports failure as null, and this guard keeps
                	// setProfile from throwing on that null.
                	if (profile != null) {
                		setProfile(profile);
                	}
            	}
            	catch(Exception e) {
            		LogHelper.e(TAG,"error getting profile from service");
            	}
            }
        }
        
        return profile;
    }
    
    /**
     * Any exception from the request is logged and turned into null, so callers see a failure only
     * as a null result.
     */
    public UserProfile getProfileFromService(UserIdentity identity) {
        UserProfile profile = null;
        try {
            profile = BamnetRequest.getInstance().getUserProfileFromService(identity);
        } catch (Exception e) {
            LogHelper.e(TAG, "unable to get profile from service", e);
        }
        return profile;
    }
}
