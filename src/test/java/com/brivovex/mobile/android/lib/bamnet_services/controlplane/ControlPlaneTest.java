/*
 * Drives one user through the ControlPlane client from end to end: account creation, a failed and
 * then a good login, setting, changing and resetting a PIN, a profile update, password and email
 * changes, provider linking, a feature lookup, password reset and logout. After most calls it
 * checks both the client's answer and World's record of the user held by the service at
 * localhost:8089. The SharedPreferences file "cp", written through PersistUserTokenChangeListener,
 * shows the token being saved at login and removed at logout.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile.Profile;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.EnvironmentConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.World;

/** The control-plane REST client against the stand-in. */
public class ControlPlaneTest extends AppTest {

    @Test
    public void userPinProfileEmailLinkAndEntitlements() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("cp", Context.MODE_PRIVATE);
        // The token listener writes into prefs, which the asserts after login and logout read
        // back; the fourth argument is passed as null.
        ControlPlane cp = new ControlPlane(new DataRequestFactory(app, new EnvironmentConfiguration(app)),
                "Y2xpZW50OnNlY3JldA==", "http://localhost:8089", null, new PersistUserTokenChangeListener(prefs));

        assertTrue(cp.createUser(new IdentityRequest("cy@example.com", "pw1")).isOK());
        // cy is World's record of the account, so later asserts on its fields see what the
        // client's calls changed on the service side.
        World.User cy = World.get().userByEmail("cy@example.com");
        try {
            cp.login("cy@example.com", "wrong");
            fail();
        } catch (Exception expected) {
            assertEquals("Invalid email address or password.", expected.getMessage());
        }
        cp.login("cy@example.com", "pw1");
        // The user id decoded from the access token must equal the ipid World assigned to the
        // account.
        assertEquals(cy.ipid, cp.getUserAccesToken().decodeUserId());
        assertEquals(cp.getUserAccesToken().toString(), prefs.getString(PersistUserTokenChangeListener.KEY, null));

        cp.setPin("1234");
        assertTrue(cp.hasPin());
        cp.verifyPin("1234");
        // The two-argument setPin replaces the old PIN with the new one, so verifying the old PIN
        // afterwards must fail.
        cp.setPin("1234", "5678");
        try {
            cp.verifyPin("1234");
            fail();
        } catch (Exception expected) {
            assertEquals("The PIN does not match.", expected.getMessage());
        }
        cp.resetPin();
        assertFalse(cp.hasPin());

        Profile profile = cp.getProfile();
        // The added zipcode stays local until updateProfile sends it; the fresh getProfile proves
        // the service kept it.
        profile.add(Profile.ZIPCODE, "10001");
        cp.updateProfile(profile);
        assertEquals("10001", cp.getProfile().getValue(Profile.ZIPCODE));

        cp.updatePassword("pw2");
        cp.updateEmail("cy2@example.com");
        assertEquals("pw2", cy.password);
        assertEquals("cy2@example.com", cy.email);
        cp.linkTo(new ProviderAccessToken("provider-token", null));
        // The provider token is expected as the first entry of the user's links.
        assertEquals("provider-token", cy.links.get(0));
        UserFeatureResponse features = cp.getFeatures();
        assertTrue(features.getFeatures().isEmpty());
        assertFalse(features.isHBOPrimeTimeEntitled("primetime"));
        // resetPassword reports an unknown email by returning false rather than by throwing.
        assertTrue(cp.resetPassword("cy2@example.com"));
        assertFalse(cp.resetPassword("nobody@example.com"));

        cp.logout();
        assertFalse(cp.isLoggedIn());
        assertNull(prefs.getString(PersistUserTokenChangeListener.KEY, null));
    }
}
