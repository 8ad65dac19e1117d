package com.brivovex.mobile.android.lib.bamnet_services.identity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CableAuthIdentityManager extends IdentityManager {

    private static final String TAG = CableAuthIdentityManager.class.getSimpleName();

    /**
     * This MVPD id marks a stored identity as invalid. hasValidCableIdentity rejects it and
     * invalidateCableIdentity writes it.
     */
    private static final String INVALID_MVPD_ID = "-1";

    //
    // Member Variables
    //

    // Cable Identity
    private static CableIdentity _cableIdentity;

    // SharedPreference Keys
    private static final String PREFERENCE_IDENTITY_CABLE = "identity_cable_key";

    // Exception strings
    protected static final String EXCEPTION_NULL_CABLE_IDENTITY = "Given cable identity cannot be null. To clear user identity, call clearIdentity().";

    protected CableAuthIdentityManager() {
        super();
    }

    /**
     * Clears all identities for all subclasses.
     */
    public void clearAllIdentities() {
        // Clear MVPD Identity
        _cableIdentity = null;
        // The cache and the stored JSON are cleared together, so getCableIdentity cannot reload a
        // removed identity.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREFERENCE_IDENTITY_CABLE);
        editor.commit();
        
        super.clearAllIdentities();
    }

    /**
     * Clears specified identity. These do more than simply set the value to
     * null, so they should be called correctly.
     */
    public void clearIdentity(IdentityType identityType) {

        // Only CABLE is handled here. Every type, CABLE included, is then also passed to the base
        // class.
        if (BasicIdentityType.CABLE == identityType) {
            _cableIdentity = null;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(PREFERENCE_IDENTITY_CABLE);
            editor.commit();
        }
        
        super.clearIdentity(identityType);
    }

    /**
     * Stores a new identity. Overwrites any previous identity.
     * 
     * @param identity
     */
    public void storeIdentity(Identity identity) {

        // Save identity value based on type
        if (identity.getType() == BasicIdentityType.CABLE) {
            // The cast throws ClassCastException if a CABLE-typed identity is not a CableIdentity.
            // A null identity fails earlier, at getType().
            setCableIdentity((CableIdentity) identity);
        } else {
            super.storeIdentity(identity);
        }
    }

    /**
     * Returns a list of Identity objects for each identity set
     * 
     * @return List<Identity> from identity manager
     */
    public List<Identity> getIdentities() {

        // Split up the list retrieval so if there's an error parsing one it won't knock out all of them
        List<Identity> identities = super.getIdentities();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
        final String jsonStr = preferences.getString(PREFERENCE_IDENTITY_CABLE, "");

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Identity cableIdentity = getIdentityBasedOnType(jsonObj);
            
            if (cableIdentity != null) {
                identities.add(cableIdentity);
            }
        } catch (JSONException e) {
            // Some identity is invalid or doesn't exist
        }

        return identities;
    }

    //
    // Identity Setters
    //

    private void setCableIdentity(CableIdentity identity) {

        if (identity == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_CABLE_IDENTITY);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
        SharedPreferences.Editor editor = preferences.edit();

        // Convert to string and store
        editor.putString(PREFERENCE_IDENTITY_CABLE, identity.toJson().toString());
        // commit() writes synchronously, so the JSON is stored before the cache is updated.
        editor.commit();

        // Cache the identity
        _cableIdentity = identity;
    }

    //
    // Identity Getters
    //

    public CableIdentity getCableIdentity() {
        // The stored JSON is parsed only when nothing is cached. If parsing fails the cache stays
        // null, so this returns null and the next call tries again.
        if (_cableIdentity == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());

            if (preferences.contains(PREFERENCE_IDENTITY_CABLE)) {
                try {
                    JSONObject jsonObj = new JSONObject(preferences.getString(PREFERENCE_IDENTITY_CABLE, ""));
                    LogHelper.d(TAG, "CABLE IDENTITY JSON: " + jsonObj);
                    _cableIdentity = new CableIdentity(jsonObj);
                } catch (Exception e) {
                    LogHelper.w(TAG, "failed to get cable identity", e);
                }
            }
        }

        return _cableIdentity;
    }

    /**
     * This method returns true if a cable identity is:
     *   1. not null
     *   2. contains a non-null MVPD id string that is not set to -1
     * @return whether the cable identity is valid
     */
    public boolean hasValidCableIdentity() {
        CableIdentity cableIdentity = getCableIdentity();
        return (cableIdentity != null &&
                cableIdentity.getMVPDId() != null &&
                !INVALID_MVPD_ID.equals(cableIdentity.getMVPDId()));
    }

    /**
     * Set the current cable identity to an invalid -1 MVPD id so hasValidCableIdentity returns false
     * The only property neccessary to return a true or false value for the hasValidCableIdentity method.
     */
    public void invalidateCableIdentity(){
    	// Nothing happens without a valid identity, so an absent identity is never created just to
    	// mark it invalid.
    	if (hasValidCableIdentity()){
    		CableIdentity cableIdentity = getCableIdentity();    		
    		// getCableIdentity returns the cached instance, so this changes the cache directly.
    		// setCableIdentity then persists the change.
    		cableIdentity.setMVPDId(INVALID_MVPD_ID);
       		setCableIdentity(cableIdentity); 
    	}    	
    }

    /**
     * Parse JSONObject and return Identity based on the type property within
     * 
     * @param jsonObj
     * @return identity matching the type, null otherwise
     */
    public Identity getIdentityBasedOnType(JSONObject jsonObj) {

        Identity identity = null;

        // isNull is true for a missing key and for a JSON null, and either case returns null.
        if (!jsonObj.isNull("type")) {
            try {
                String identityType = jsonObj.getString("type");

                if (identityType.equals(BasicIdentityType.CABLE.toString())) {
                    identity = new CableIdentity(jsonObj);
                } else {
                    // Other types are delegated to the base class. Any exception while parsing is
                    // logged and yields null.
                    identity = super.getIdentityBasedOnType(jsonObj);
                }

            } catch (Exception e) {
                LogHelper.e(TAG, "error parsing JSON", e);
            }
        }

        return identity;
    }

    @Override
    public Identity getMediaIdentity() {
        // A cable identity, if present, takes precedence over the base class's media identity.
        Identity identity = getCableIdentity();

        if (identity == null) {
            identity = super.getMediaIdentity();
        }

        return identity;
    }
}
