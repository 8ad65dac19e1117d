package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserCredentials;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;

/**
 * Signs a player in with [email, password]. On success the identity becomes the primary one, the
 * player's profile is fetched, and the UserIdentity goes to success; any error goes to failure.
 */
public class LoginTask extends DataRequestTask {

    public LoginTask(OnResponse response) {
        super(response, null);
    }

    @Override
    protected Object fetch(String... params) throws Exception {
        UserIdentity identity = IdentityManager.getInstance().getUserIdentityFromService(new UserCredentials(params[0], params[1]));
        signIn(identity);
        return identity;
    }

    /**
     * Makes the identity primary and fetches its profile (request profileservicefind), so the
     * screens after sign-in find both.
     */
    static void signIn(UserIdentity identity) {
        IdentityManager.getInstance().setPrimaryIdentity(identity);
        ProfileManager.getInstance().clearProfile();
        ProfileManager.getInstance().getProfile(identity);
    }
}
