package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserCredentials;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserProfile;

/**
 * Registers a player with [email, password, nickname, birthday]: the identity service creates
 * and signs in the account, the nickname goes to the profile service, and the player is signed in
 * as in LoginTask. The birthday was checked by the form (age gate). Success gets the UserIdentity;
 * any error (a taken email is DuplicateUsernameException) goes to failure.
 */
public class RegisterTask extends DataRequestTask {

    public RegisterTask(OnResponse response) {
        super(response, null);
    }

    @Override
    protected Object fetch(String... params) throws Exception {
        UserIdentity identity = IdentityManager.getInstance().registerUser(new UserCredentials(params[0], params[1]));
        UserProfile profile = new UserProfile();
        profile.setNickName(params[2]);
        BamnetRequest.getInstance().saveUserProfileToService(profile, identity);
        LoginTask.signIn(identity);
        return identity;
    }
}
