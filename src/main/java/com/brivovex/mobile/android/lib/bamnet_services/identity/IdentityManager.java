/*
 * Keeps a device identity, a user identity and a primary identity for the app. Each one is cached
 * in a field and persisted as a JSON string in the default SharedPreferences under its own key.
 * Getters look in memory first, then in preferences. The device getter, and the user getter when
 * credentials are given, fall back to the identity service through BamnetRequest. Whatever they
 * obtain is stored through setters that write the field and the preference together. Linking sends
 * several identities to the service and stores its answer as primary. Feature, fulfillment and PIN
 * calls take the stored user identity and pass it to BamnetRequest. Callers share the single
 * instance from getInstance.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.exception.BamnetException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.AuthenticationException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.DuplicateUsernameException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidFingerprintException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SecurityCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.SingleSignonException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.ExcessiveRedemptionFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.FulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.identity.IdentityNotFoundException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceConnectionException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.ServiceUnknownStatusException;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.IdentityUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentityManager {
	/**
	 * Preference keys, one per slot; each holds the output of toJson for that identity, and
	 * clearIdentity and clearAllIdentities remove them.
	 */
	private static final String PREFERENCE_IDENTITY_DEVICE = "identity_device_key";
	private static final String PREFERENCE_IDENTITY_USER = "identity_user_key";

	private static final String PREFERENCE_IDENTITY_PRIMARY = "identity_primary_key";

	public static final String WARNING_INVALID_IDENTITY_RETRIEVED = "The retrieved identity does not contain a valid ID and/or fingerprint.";

	protected static final String EXCEPTION_NULL_DEVICE_IDENTITY = "Given device identity cannot be null. To clear device identity, call clearIdentity().";
	protected static final String EXCEPTION_NULL_USER_IDENTITY = "Given user identity cannot be null. To clear user identity, call clearIdentity().";
	public static final String EXCEPTION_NULL_PRIMARY_IDENTITY = "Given primary identity cannot be null. To clear primary identity, call clearIdentity().";

	protected static final String WARNING_FAILED_TO_GET_USER_IDENTITY_FROM_PREFERENCES = "Failed to get user identity from preferences.";
	protected static final String WARNING_FAILED_TO_GET_DEVICE_IDENTITY_FROM_PREFERENCES = "Failed to get device identity from preferences.";
	protected static final String WARNING_FAILED_TO_GET_PRIMARY_IDENTITY_FROM_PREFERENCES = "Failed to get primary identity from preferences.";

	protected static final String WARNING_INVALID_USER_CREDENTIALS = "The given user credentials cannot be null and must have an email address and password.";

	protected static final String WARNING_FAILED_TO_GET_USER_IDENTITY_FROM_SERVICE = "Failed to get user identity via identity service.";
	protected static final String WARNING_FAILED_TO_GET_DEVICE_IDENTITY_FROM_SERVICE = "Failed to get device identity via identity service.";

	private static final String TAG = "IdentityManager";

	/**
	 * Created eagerly when the class loads; the three identity fields below are the in-memory
	 * cache of this shared instance.
	 */
	private static IdentityManager _instance = new IdentityManager();

	private DeviceIdentity _deviceIdentity;
	private UserIdentity _userIdentity;
	private Identity _primaryIdentity;
	public int _retryCount = 3;


	protected IdentityManager() {

	}

	public static IdentityManager getInstance() {
		return _instance;
	}

	/**
	 * Passes null credentials, so this only reads memory or preferences and never calls the
	 * service; returns null when no user identity is stored. The identity is round-tripped through
	 * toJson and the UserIdentity(JSONObject) constructor and then stored again, so the persisted
	 * JSON is rewritten in the form the current UserIdentity class produces.
	 */
	public UserIdentity updateLocalUserIdentityByVersion(){

		UserIdentity returnValue = null;
		UserIdentity userIdentity = getUserIdentity( null );
		if( userIdentity != null ){
			JSONObject userIdentityJson = userIdentity.toJson();
			LogHelper.d(TAG,"userIdentityJson loaded");
			userIdentity = new UserIdentity( userIdentityJson );
			setUserIdentity( userIdentity );
			returnValue = userIdentity;
		}
		return returnValue;

	}

	/**
	 * The media identity is the primary identity, with the same null cases as getPrimaryIdentity.
	 */
	public Identity getMediaIdentity() {
		return getPrimaryIdentity();
	}

	/**
	 * Asks the feature service for a bundle. On InvalidCredentialsException it refetches id and
	 * fingerprint, writes them onto the given identity and retries exactly once; a failure on the
	 * retry propagates to the caller. The features are written onto the identity before
	 * storeIdentity, so the stored copy and the primary copy (when the ids match) both receive
	 * them.
	 */
	public List<Feature> getFeaturesForIdentity( Identity id, String sessionKey ) throws InvalidCredentialsException, InvalidFingerprintException, SingleSignonException, ServiceException, IdentityNotFoundException {
		BamnetRequest.FeatureBundle f=null;
		try {
			f = BamnetRequest.getInstance().updateIdentityFeatures( id, sessionKey );
		} catch (InvalidCredentialsException e){


            LogHelper.e( TAG, "feature service refresh failed: "+e.getMessage() );

			// The service answers with an array whose index 0 is the id and index 1 the
			// fingerprint; every service lookup in this class reads it that way.
			String[] identity = BamnetRequest.getInstance().getIdentityFromService( id );
			id.setId( identity[0] );
			id.setFingerprint( identity[1] );
			f = BamnetRequest.getInstance().updateIdentityFeatures( id, sessionKey );

		}


		id.setFeatures( f.getFeatureList() );
		// The feature session key is replaced only when the service returns a non-empty one, so a
		// blank key in the response keeps the previous key.
		if(f.getFeatureSessionKey()!=null && f.getFeatureSessionKey().length() >0){
			id.setFeatureSessionKey( f.getFeatureSessionKey() );
		}
		storeIdentity( id );


		return f.getFeatureList();
	}



    /**
     * Chooses the class from the "type" field. The device type string, or "iPhone" in any case,
     * gives a DeviceIdentity; the user type string, or "email-password" in any case, gives a
     * UserIdentity. The first comparison in each branch is case-sensitive, so "IPHONE" matches
     * only through the second. A missing or null type, an unknown type, or an exception from a
     * constructor gives null; exceptions are logged.
     */
    public Identity getIdentityBasedOnType(JSONObject jsonIdentity){
        Identity identity = null;
        if (!jsonIdentity.isNull("type")) {
            try {
                String type_value = jsonIdentity.getString("type");

                if ( type_value.equals(BasicIdentityType.DEVICE.toString()) || type_value.equalsIgnoreCase("iPhone") ) {
                    identity = new DeviceIdentity(jsonIdentity);
                }
                else if (type_value.equals(BasicIdentityType.USER.toString()) || type_value.equalsIgnoreCase("email-password")) {
                    identity = new UserIdentity(jsonIdentity);
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "error parsing JSON", e);

            }
        }
        return identity;
    }

	/**
	 * efficient way to clear singleton memory + preference values
	 * @param type
	 */
	public void clearIdentity(IdentityType type) {
		// Only DEVICE, USER and PRIMARY are handled; any other type changes nothing, although an
		// empty edit is still committed. Because the field is also nulled, the next
		// getDeviceIdentity misses both caches and goes to the service, while
		// getUserIdentity(null) and getPrimaryIdentity return null.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
		SharedPreferences.Editor prefEd = pref.edit();
		String identityPreferenceKey = "";
		boolean shouldClear = false;

		if (BasicIdentityType.DEVICE == type) {
			_deviceIdentity = null;
			identityPreferenceKey = PREFERENCE_IDENTITY_DEVICE;
			shouldClear = true;
		}
		else if (BasicIdentityType.USER == type) {
			_userIdentity = null;
			identityPreferenceKey = PREFERENCE_IDENTITY_USER;
			shouldClear = true;
		}
		else if (BasicIdentityType.PRIMARY == type) {
			_primaryIdentity = null;
			identityPreferenceKey = PREFERENCE_IDENTITY_PRIMARY;
			shouldClear = true;
		}

		if ( shouldClear ) {
			prefEd.remove( identityPreferenceKey );
		}

		prefEd.commit();
	}

	/**
	 * efficient way to clear singleton memory + preference values
	 *
	 */
	public void clearAllIdentities( ) {

		// Memory and all three keys are cleared in one commit. Afterwards getDeviceIdentity will
		// look up or register a device identity with the service, while the user and primary
		// getters return null until set again.
		_deviceIdentity = null;
		_userIdentity =	null;
		_primaryIdentity = null;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
		SharedPreferences.Editor prefEd = pref.edit();

		prefEd.remove(PREFERENCE_IDENTITY_USER);
		prefEd.remove(PREFERENCE_IDENTITY_DEVICE);
		prefEd.remove(PREFERENCE_IDENTITY_PRIMARY);
		prefEd.commit();
	}

	/**
	 * A null feature, or one with a null or empty name, gives an empty list. Otherwise both
	 * identities are reloaded through their getters, which may contact the service for the device,
	 * and written back into the fields. The user identity comes first in the result; an empty list
	 * means neither has the feature.
	 */
	public List<Identity> findIdentitiesWithFeature(Feature featureToFind) {
		List<Identity> returnValue = new ArrayList<Identity>();
		boolean canFindFeatures = (featureToFind != null && featureToFind.getName() != null && featureToFind.getName().length() > 0);

		if (canFindFeatures) {
			_userIdentity = this.getUserIdentity(null);
			_deviceIdentity = this.getDeviceIdentity();

			if (_userIdentity != null && _userIdentity.hasFeature(featureToFind)) {
				returnValue.add(_userIdentity);
			}

			if (_deviceIdentity != null && _deviceIdentity.hasFeature(featureToFind)) {
				returnValue.add(_deviceIdentity);
			}
		}

		return returnValue;
	}

	/**
	 * Unlike the device getter, there is no service fallback. If the stored JSON has an
	 * unrecognized type, getIdentityBasedOnType returns null and setPrimaryIdentity throws
	 * IllegalArgumentException. That exception is caught and logged here, so the method returns
	 * null and leaves the stored entry as it was.
	 */
	public Identity getPrimaryIdentity() {
		Identity identity = null;


		if ( _primaryIdentity != null ) {
			identity = _primaryIdentity;
		}
		else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());

			if ( pref.contains(PREFERENCE_IDENTITY_PRIMARY) ) {
				try {

					String identityJSONString = pref.getString(PREFERENCE_IDENTITY_PRIMARY, "");

                    JSONObject jsonIdentity = new JSONObject(identityJSONString);

                    identity = getIdentityBasedOnType(jsonIdentity);

                    setPrimaryIdentity( identity );

				}
				catch (Exception e) {
					LogHelper.w(TAG, WARNING_FAILED_TO_GET_PRIMARY_IDENTITY_FROM_PREFERENCES, e);
				}
			}
		}

		return identity;
	}

	public void setPrimaryIdentity(Identity primaryId) {
		// Null is rejected; clearing goes through clearIdentity. The field and the preference are
		// updated together, and commit writes synchronously.
		if ( primaryId == null ) throw new IllegalArgumentException( EXCEPTION_NULL_PRIMARY_IDENTITY );

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
		SharedPreferences.Editor prefEd = pref.edit();

		_primaryIdentity = primaryId;
		prefEd.putString(
				PREFERENCE_IDENTITY_PRIMARY,
				primaryId.toJson().toString() );
		prefEd.commit();
	}

	/**
	 * Returns the type of the primary identity, or null when getPrimaryIdentity finds none.
	 */
	public IdentityType getPrimaryIdentityTypeString()
	{
		IdentityType type = null;
		Identity tempId = this.getPrimaryIdentity();

		if ( tempId != null )
		{
			type = tempId.getType();
		}

		return type;
	}

	public void linkIdentityToPrimary(Identity newId) throws ServiceException {
		Identity primaryId = this.getPrimaryIdentity();
		ArrayList<Identity> identities = new ArrayList<Identity>();

		// When a primary exists it goes first in the link request, followed by the new identity.
		if ( primaryId != null ) {
			identities.add( primaryId );
		}
		identities.add(newId);

		// With no primary the list holds only newId, so linkIdentitiesAndSetPrimary makes it
		// primary locally without calling the service.
		linkIdentitiesAndSetPrimary( identities );
	}

	/**
	 * Helper method that adds the current primary identity to the given list
	 * of Identity objects, and then sets the server-returned primary identity.
	 */
	public void linkIdentitiesToPrimary(List<Identity> newIdentities) throws ServiceException {
		// This changes the caller's list, and the current primary, when one exists, is appended
		// last.
		Identity primaryId = getPrimaryIdentity();
		if ( primaryId != null ) {
			newIdentities.add( primaryId );
		}
		// If the list ends with exactly one element, that identity becomes primary without a
		// service call; if it ends up empty, nothing changes.
		linkIdentitiesAndSetPrimary(newIdentities);
	}

	/**
	 * Helper method that takes in the given list of identities and sets the server-returned primary identity.
	 */
	public void linkIdentitiesAndSetPrimary(List<Identity> identities) throws ServiceException {
		// A null or empty list does nothing, and one identity is made primary locally. For two or
		// more, each identity's link data goes into a JSON array in list order. For example,
		// [device, user] sends two objects. The service's primary JSON is turned into an Identity,
		// matched against the list by IdentityUtil.getLocalIdentity, and the result is stored. A
		// null response leaves the current primary unchanged.
		JSONArray identitiesJson = new JSONArray();

		if (identities != null && identities.size() != 0) {
			if (identities.size() == 1) {
				setPrimaryIdentity(identities.get(0));
			} else {
				Identity primaryId = null;
				JSONObject primaryIdJson;
				BamnetRequest request = BamnetRequest.getInstance();

				for (int i=0; i<identities.size(); i++) {
					// Despite its name, this holds each identity in turn; the primary is only
					// known from the service response after the loop.
					primaryId = identities.get(i);
					identitiesJson.put( primaryId.getLinkData() );
				}

				LogHelper.d(TAG, "JSONArray Request: " + identitiesJson);
				primaryIdJson = request.linkIdentityPointsAndGetPrimary(identitiesJson);
				LogHelper.d(TAG, "JSONObject Response: " + primaryIdJson);

				// check response to make sure its valid, then set primary id
				if (primaryIdJson!=null) {
					setPrimaryIdentity( IdentityUtil.getLocalIdentity(identities, getIdentityBasedOnType(primaryIdJson)) );
				}
			}
		}
	}

	/**
	 * Checks memory first, then preferences, then the service. The service is tried only when the
	 * key is absent. A stored value that fails to parse is logged and gives null without a service
	 * call. Service errors are also logged and give null.
	 */
	public DeviceIdentity getDeviceIdentity() {
		DeviceIdentity deviceIdentity=null;

		if ( _deviceIdentity != null ) {
			deviceIdentity = _deviceIdentity;
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());

			if ( pref.contains(PREFERENCE_IDENTITY_DEVICE) ) {
				try {
					String deviceIdentityJSONString = pref.getString(
							PREFERENCE_IDENTITY_DEVICE,
							"");
                    JSONObject obj = new JSONObject(deviceIdentityJSONString);


                    deviceIdentity = new DeviceIdentity( obj );

						// Fills the memory cache so later calls skip preferences, and rewrites the
						// preference with the freshly serialized JSON.
						setDeviceIdentity(deviceIdentity);

				}
				catch (Exception e) {
					LogHelper.w(TAG, WARNING_FAILED_TO_GET_DEVICE_IDENTITY_FROM_PREFERENCES, e);
				}
			}
            else
            {
                try {
                    deviceIdentity = getDeviceIdentityFromService();
                } catch (Exception e) {
                    LogHelper.w(TAG, "Failed to get device identity from service. Will return null.");
                }

            }
		}

		return deviceIdentity;
	}

	public DeviceIdentity getDeviceIdentityFromService() throws AuthenticationException, ServiceException{
		// Uses the device id produced by DeviceHelper.getGeneratedDeviceId.
		return getDeviceIdentityFromService( DeviceHelper.getGeneratedDeviceId() );
	}

	/**
	 * Looks the device up by id. If the service reports it is not found, the device is registered
	 * instead and the registration's id and fingerprint are used. Other authentication and service
	 * errors propagate and nothing is stored. On success the identity becomes the stored device
	 * identity.
	 */
	public DeviceIdentity getDeviceIdentityFromService(String deviceId) throws AuthenticationException, ServiceException {
		DeviceIdentity deviceIdentity = new DeviceIdentity(deviceId);

		try {
			BamnetRequest request = BamnetRequest.getInstance();
			String[] tempId = request.getIdentityFromService(deviceIdentity);
			deviceIdentity.setId(tempId[0]);
			deviceIdentity.setFingerprint(tempId[1]);
		} catch (IdentityNotFoundException e) {
			String[] tempId = BamnetRequest.getInstance().registerIdentity(deviceIdentity);
			deviceIdentity.setId(tempId[0]);
			deviceIdentity.setFingerprint(tempId[1]);
		}

		setDeviceIdentity(deviceIdentity);

		return deviceIdentity;
	}

	/**
	 * Checks memory first, then preferences. Only when the key is absent and credentials are given
	 * does it log in through the service, and errors there are logged and give null. A preference
	 * hit sets the field directly and does not rewrite the preference, unlike the device getter.
	 */
	public UserIdentity getUserIdentity( UserCredentials credentials ) {
		UserIdentity userIdentity=null;

		if ( _userIdentity != null ) {
			userIdentity = _userIdentity;
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());

			if ( pref.contains(PREFERENCE_IDENTITY_USER) ) {
				try {
					String userIdentityJSONString = pref.getString(
							PREFERENCE_IDENTITY_USER,
							"");
                    JSONObject obj  = new JSONObject(userIdentityJSONString);
                    LogHelper.d(TAG,"USER IDENTITY JSON loaded from preferences");
					userIdentity = new UserIdentity( obj );
					_userIdentity = userIdentity;
				}
				catch (Exception e) {
					LogHelper.w(TAG, WARNING_FAILED_TO_GET_USER_IDENTITY_FROM_PREFERENCES, e);
				}
			} else {
				if ( credentials != null ) {
					try {
						userIdentity = getUserIdentityFromService(credentials);
					}
					catch (Exception e) {
						LogHelper.w(TAG, "Failed to get user identity from service. Will return null.");
					}
				}
			}
		}

		return userIdentity;
	}

	private void setDeviceIdentity(DeviceIdentity identity) {
		// Null is rejected; the field and the preference are updated together.
		if ( identity == null ) throw new IllegalArgumentException( EXCEPTION_NULL_DEVICE_IDENTITY );

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
		SharedPreferences.Editor prefEd = pref.edit();

		_deviceIdentity = identity;
		prefEd.putString(
				PREFERENCE_IDENTITY_DEVICE,
				identity.toJson().toString() );
		prefEd.commit();
	}

	private void setUserIdentity(UserIdentity identity) {
		// Same contract as setDeviceIdentity, for the user slot.
		if ( identity == null ) throw new IllegalArgumentException( EXCEPTION_NULL_USER_IDENTITY );

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
		SharedPreferences.Editor prefEd = pref.edit();


		_userIdentity = identity;
		prefEd.putString(
				PREFERENCE_IDENTITY_USER,
				identity.toJson().toString() );
		prefEd.commit();

	}

	/**
	 * An identity whose id equals the primary's id also replaces the primary. It is then written
	 * to the device or user slot according to its type. An identity of any other type is stored
	 * only if it matches the primary.
	 */
	public void storeIdentity( Identity identity ){
		Identity primaryIdenity = getPrimaryIdentity();
		if(primaryIdenity!=null && primaryIdenity.getId().equals( identity.getId() )){
			setPrimaryIdentity( identity );
		}
		if(identity.getType()==BasicIdentityType.DEVICE){
			setDeviceIdentity( (DeviceIdentity)identity);
		}
		if(identity.getType()==BasicIdentityType.USER){
			setUserIdentity( (UserIdentity)identity );
		}

	}

	/**
	 * Refetches id and fingerprint and stores the result. Any exception is logged and the same
	 * object is returned, keeping whatever fields were set before the failure.
	 */
	public Identity refreshIdentity( Identity identity ){
        String[] tempId = null;
		try {
			tempId = BamnetRequest.getInstance().getIdentityFromService(identity);
			identity.setId(tempId[0]);
			identity.setFingerprint(tempId[1]);
			storeIdentity(identity);
		} catch (Exception e) {
			LogHelper.e(TAG, "error refreshing identity", e);
		}

		return identity;
	}

	/**
	 * A null identity does nothing. The service call is skipped only when the identity is already
	 * authenticated and also needs authentication. A service exception propagates before the
	 * identity is marked authenticated or stored.
	 */
	public void fulfill(Identity userIdentity, String redemption, String entitlement_duration) throws ServiceConnectionException, ServiceUnknownStatusException, ExcessiveRedemptionFulfillmentException, FulfillmentException {
		if(userIdentity!=null){
			if(!userIdentity.getIsAuthenticated() || !userIdentity.needsAuthentication()){
                BamnetRequest.getInstance().fulfill(userIdentity,redemption,entitlement_duration);
                userIdentity.setIsAuthenticated(true);
                storeIdentity(userIdentity);

			}
		}
	}

	public UserIdentity getUserIdentityFromService(UserCredentials credentials) throws IdentityNotFoundException, SingleSignonException, ServiceException, InvalidCredentialsException {
		try {
			// A null credential, or one with a missing email or password, throws
			// AssertionFailedError. That is an Error, so it is not caught below and reaches the
			// caller.
			Assert.assertTrue(
					credentials != null
							&& credentials.getEmailAddress() != null
							&& credentials.getEmailAddress().length() > 0
							&& credentials.getPassword() != null
							&& credentials.getPassword().length() > 0);

			UserIdentity user = new UserIdentity( credentials );

			BamnetRequest request = BamnetRequest.getInstance();
			String[] tempId = request.getIdentityFromService( user );
			user.setId(tempId[0]);
			user.setFingerprint(tempId[1]);

            // Successful login replaces both the cached and the persisted user identity.
            setUserIdentity(user);
			return user;
		}
		catch (IdentityNotFoundException e){
            LogHelper.d(TAG, "Clear the user identity as this user does not have a valid credentails");
            this.clearIdentity( BasicIdentityType.USER );
            throw new InvalidCredentialsException("invalid credentials");
        } catch (InvalidFingerprintException e) {
            LogHelper.d(TAG, "Clear the user identity as this user has invalid fingerprint");
            this.clearIdentity( BasicIdentityType.USER );
            throw new InvalidCredentialsException("Fingerprint expired?? this can never happen?? freakout if you see this..");
        }
	}



    /**
     * Uses the same name check as findIdentitiesWithFeature and reloads both fields the same way.
     * It returns true when either the user or the device identity has the feature, so it equals a
     * non-empty result from that method.
     */
    public boolean isFeatureAvailable(Feature feature){
        boolean passed = true;
        if (!(feature != null && feature.getName() != null
                && feature.getName().length() > 0)) {
            passed=false;
        }else{
            _userIdentity = this.getUserIdentity(null);
            _deviceIdentity = this.getDeviceIdentity();

            if ((_userIdentity == null || !_userIdentity.hasFeature(feature))
                    && (_deviceIdentity == null || !_deviceIdentity.hasFeature(feature))) {

                passed=false;
            }
        }
        return passed;
    }


	public UserIdentity registerUser(UserCredentials credentials) throws ServiceException, DuplicateUsernameException {
		try {
			// Same credential check as getUserIdentityFromService; the failure is logged and the
			// same AssertionFailedError is rethrown.
			Assert.assertTrue(
					credentials != null
							&& credentials.getEmailAddress() != null
							&& credentials.getEmailAddress().length() > 0
							&& credentials.getPassword() != null
							&& credentials.getPassword().length() > 0);
			return registerUser(new UserIdentity(credentials));
		} catch (AssertionFailedError e) {
			LogHelper.w(TAG, WARNING_INVALID_USER_CREDENTIALS, e);
			throw e;
		}
	}

	/**
	 * Registers first and ignores the registration result; the id and fingerprint come from the
	 * lookup that follows. Exceptions from registration propagate as declared. Any BamnetException
	 * from the lookup becomes a ServiceException, and nothing is stored.
	 */
	public UserIdentity registerUser(UserIdentity user) throws ServiceException, DuplicateUsernameException {
		String[] tempId;

		BamnetRequest.getInstance().registerIdentity(user);
		try {
			tempId = BamnetRequest.getInstance().getIdentityFromService(user);
		} catch (BamnetException e) {
			throw new ServiceException("login exception");
		}
		user.setId(tempId[0]);
		user.setFingerprint(tempId[1]);
		setUserIdentity(user);
		return user;
	}


    /**
     * Needs a stored user identity; with null credentials no login is attempted. Note that the PIN
     * is passed before the profile name.
     */
    public void updateParentalProfile(String defaultProfileName, String defaultProfilePIN) throws IdentityNotFoundException, InvalidFingerprintException, ServiceConnectionException, SecurityCredentialsException {
        UserIdentity userIdentity = getUserIdentity(null);
        if(userIdentity==null){
               throw new IdentityNotFoundException("No user identity, please login before calling ");
        }
        BamnetRequest.getInstance().updateProfilePin(defaultProfilePIN,userIdentity,defaultProfileName);




    }

    /**
     * Same guard as the other PIN calls: no stored user identity throws IdentityNotFoundException
     * before any service request.
     */
    public void setPin(String value) throws IdentityNotFoundException, InvalidFingerprintException, ServiceConnectionException, SecurityCredentialsException {
        UserIdentity userIdentity = getUserIdentity(null);
        if(userIdentity==null){
            throw new IdentityNotFoundException("No user identity, please login before calling ");
        }
        BamnetRequest.getInstance().setPin( value, userIdentity);
    }

    /**
     * Old and new PIN are passed to the service with the stored user identity; service exceptions
     * propagate.
     */
    public void changePin(String oldPin, String newPin) throws IdentityNotFoundException, InvalidFingerprintException, ServiceConnectionException, SecurityCredentialsException {
        UserIdentity userIdentity = getUserIdentity(null);
        if(userIdentity==null){
            throw new IdentityNotFoundException("No user identity, please login before calling ");
        }
        BamnetRequest.getInstance().changePin( userIdentity, oldPin, newPin );
    }

    /**
     * Sends only the user identity; the service call carries no PIN value.
     */
    public void forgotPin() throws IdentityNotFoundException, InvalidFingerprintException, ServiceConnectionException, SecurityCredentialsException {
        UserIdentity userIdentity = getUserIdentity(null);
        if(userIdentity==null){
            throw new IdentityNotFoundException("No user identity, please login before calling ");
        }
        BamnetRequest.getInstance().forgotPin( userIdentity );
    }

    /**
     * The answer comes from the service on each call and is not cached here.
     */
    public boolean isPinSet() throws IdentityNotFoundException, InvalidFingerprintException, ServiceConnectionException, SecurityCredentialsException {
        UserIdentity userIdentity = getUserIdentity(null);
        if(userIdentity==null){
            throw new IdentityNotFoundException("No user identity, please login before calling ");
        }

        return BamnetRequest.getInstance().isPinSet( userIdentity);
    }

	/**
	 * Reads preferences directly and bypasses the memory cache, so unsaved field changes are not
	 * reflected. The device slot comes first, then the user slot, and the primary is not included.
	 * An entry that does not parse as a JSON object is skipped. Each class comes from the stored
	 * "type", not from which slot held it.
	 */
	public List<Identity> getIdentities() {
		List<Identity> identities = new ArrayList<Identity>();
		JSONObject storedIdentity;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());

		try {
			String deviceIdentityJSONString = pref.getString(
					PREFERENCE_IDENTITY_DEVICE,
					"");

			storedIdentity = new JSONObject(deviceIdentityJSONString);

            Identity deviceIdentity = getIdentityBasedOnType(storedIdentity);

			if (deviceIdentity!=null) {
				identities.add(deviceIdentity);
			}
		} catch (JSONException jsonException) {
			// do nothing
		}

		try {
			String userIdentityJSONString = pref.getString(
					PREFERENCE_IDENTITY_USER,
					"");

			storedIdentity = new JSONObject(userIdentityJSONString);

            Identity userIdentity = getIdentityBasedOnType(storedIdentity);

			if (userIdentity!=null) {
				identities.add(userIdentity);
			}
		} catch (JSONException jsonException) {
			// do nothing
		}

		return identities;
	}

	/**
	 * Helper method for determining which identities are linkable.
	 * NOTE: this can currently be synonymous with the
	 * getIdentities[()] method.
	 *
	 * @return	the list of linkable identities that are available
	 */
	public List<Identity> getLinkableIdentities() {
		// Returns the same list getIdentities builds: the stored device and user identities.
		return getIdentities();
	}


}
