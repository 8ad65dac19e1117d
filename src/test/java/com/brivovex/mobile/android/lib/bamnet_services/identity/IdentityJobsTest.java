/*
 * Tests IdentityManager and BamnetRequest calls against the identity service, with a new World
 * user ann added before each test. One test covers rejected credentials, the device identity,
 * sign-in, linking with a primary identity, refresh and features. Another covers a fulfilment that
 * fails and leaves the user unauthenticated, plus opt-in subscription with a good and a stale
 * fingerprint. The third covers PIN calls before and after sign-in, the parental profile and
 * saving a profile whose nickname is taken. Errors are checked by exception type, and for PIN and
 * profile errors also by message or error code.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.lib.bamnet_services.data.AtBatException;
import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidCredentialsException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.auth.InvalidPinException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.fulfilllment.InvalidReceiptFulfillmentException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.identity.IdentityNotFoundException;
import com.brivovex.mobile.android.lib.bamnet_services.exception.optin.OptInSubscribeException;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import standin.World;

/** Identities, fulfilment and opt-in, PIN and profile calls against the identity stand-in. */
public class IdentityJobsTest extends AppTest {

    /**
     * im comes from getInstance, and the device and primary identities it holds carry from one
     * call to the next within a test.
     */
    private final IdentityManager im = IdentityManager.getInstance();
    private World.User ann;

    @Before
    public void player() {
        // Runs before each test; the tests read ann's ipid, fingerprint, optIn, parental control
        // and nickname, and change her fingerprint.
        ann = World.get().addUser("ann@example.com", "secret1");
    }

    /**
     * Signs in with ann's correct credentials and returns the UserIdentity the service answers
     * with.
     */
    private UserIdentity signIn() throws Exception {
        return im.getUserIdentityFromService(new UserCredentials("ann@example.com", "secret1"));
    }

    @Test
    public void deviceUserLinkingRefreshAndFeatures() throws Exception {
        try {
            im.getUserIdentityFromService(new UserCredentials("ann@example.com", "wrong"));
            fail();
        } catch (InvalidCredentialsException expected) {
        }
        DeviceIdentity device = im.getDeviceIdentity(); // unknown to the service: registered, then kept
        assertNotNull(device.getFingerprint());
        // A second call returns the very same object, so the device is registered once and then
        // kept.
        assertSame(device, im.getDeviceIdentity());
        UserIdentity user = signIn();
        assertEquals(ann.ipid, user.getId());

        // The list holds the device first and then the user; the assert below shows the user
        // identity is made primary.
        im.linkIdentitiesAndSetPrimary(new ArrayList<Identity>(Arrays.asList(device, user)));
        assertSame(user, im.getPrimaryIdentity());

        ann.fingerprint = "renewed";
        // Refreshing picks up the fingerprint just changed in World, so the primary identity then
        // reports "renewed".
        im.refreshIdentity(user);
        assertEquals("renewed", im.getPrimaryIdentity().getFingerprint());

        assertTrue(im.getFeaturesForIdentity(user, "bts").isEmpty());
        assertNotNull(im.getPrimaryIdentity().getFeatureSessionKey());
        assertFalse(im.isFeatureAvailable(new Feature("bts.premium")));
    }

    @Test
    public void fulfilmentIsUnpaidAndOptInSubscribes() throws Exception {
        UserIdentity user = signIn();
        try {
            // This fulfilment must throw InvalidReceiptFulfillmentException, and the user stays
            // unauthenticated afterwards.
            im.fulfill(user, "bts.season_pass", "365");
            fail();
        } catch (InvalidReceiptFulfillmentException expected) {
        }
        assertFalse(user.getIsAuthenticated());

        // A valid fingerprint subscribes the user: the call returns 1 and ann.optIn becomes true.
        assertEquals(1, BamnetRequest.getInstance().subscribeUserToOptIns(user));
        assertTrue(ann.optIn);
        // With a fingerprint the service does not know, the same call must throw
        // OptInSubscribeException.
        user.setFingerprint("stale");
        try {
            BamnetRequest.getInstance().subscribeUserToOptIns(user);
            fail();
        } catch (OptInSubscribeException expected) {
        }
    }

    @Test
    public void pinCallsAndProfileSave() throws Exception {
        try {
            // Before signIn in this test there is no user identity, so isPinSet throws
            // IdentityNotFoundException rather than returning false.
            im.isPinSet();
            fail();
        } catch (IdentityNotFoundException expected) {
        }
        UserIdentity user = signIn();
        assertFalse(im.isPinSet());
        im.setPin("1234");
        assertTrue(im.isPinSet());
        try {
            // A wrong current PIN is rejected with InvalidPinException, and the stored PIN stays
            // 1234 for the next call.
            im.changePin("9999", "4321");
            fail();
        } catch (InvalidPinException expected) {
            assertEquals("The current PIN does not match.", expected.getMessage());
        }
        im.changePin("1234", "4321");
        im.updateParentalProfile("Kids", "4321");
        assertEquals("Kids", ann.parentalControl);
        // forgotPin clears the stored PIN, so isPinSet turns false again.
        im.forgotPin();
        assertFalse(im.isPinSet());

        // The third constructor argument is the nickname: it is stored as ann.nickname and read
        // back from getUserProfileFromService.
        BamnetRequest.getInstance().saveUserProfileToService(new UserProfile("Ann", "Lee", "annie", null, "nyy", null, null), user);
        assertEquals("annie", ann.nickname);
        assertEquals("annie", BamnetRequest.getInstance().getUserProfileFromService(user).getNickname());
        // bob holds the nickname "bobby", and saving "Bobby" for ann is expected to fail as a
        // duplicate, so the check must ignore case.
        World.get().addUser("bob@example.com", "secret2").nickname = "bobby";
        try {
            BamnetRequest.getInstance().saveUserProfileToService(new UserProfile(null, null, "Bobby", null, null, null, null), user);
            fail();
        } catch (AtBatException expected) {
            assertEquals(AtBatException.ERROR_CODE.PROFILE_SERVICE_DUPLICATE_USER_NAME, expected.getErrorCode());
        }
    }
}
