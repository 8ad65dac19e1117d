/*
 * These tests run the app's sign-in screens, starting from the splash screen: welcome navigation,
 * sign-in checks, registration, password reset, sign-out, and an expired session during a pick.
 * The login field holds the LoginActivity that startApp reaches from the splash screen. openSignIn
 * and signIn build on it, and screen, type and text all find their views through it, so they need
 * startApp to run first. Results are read from the shown error or status text, the activity
 * started next, and the IdentityManager and ProfileManager singletons.
 */
package com.brivovex.mobile.android.fantasy.bts.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.LoginActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MakePickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SettingsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.ForgotPasswordFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.LoginFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.RegisterFragment;
import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.PickError;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.World;

/**
 * Welcome and how to play, sign in, register, forgot password, sign out and an expired
 * session, from the app's start.
 */
public class SignInTest extends AppTest {

    /**
     * Set by startApp; every view lookup in this test goes through this activity.
     */
    private LoginActivity login;

    @Test
    public void welcomeLeadsToEachSignInScreenAndHowToPlay() throws Exception {
        startApp();
        // How To Play opens a WebViewActivity whose title is passed in the "title" extra.
        login.findViewById(R.id.HowToPlayBtn).performClick();
        Intent howToPlay = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), howToPlay.getComponent().getClassName());
        assertEquals("How To Play", howToPlay.getStringExtra("title"));

        login.findViewById(R.id.createAccount).performClick();
        // Fragments are swapped inside fragmentContainer, so each step polls until the expected
        // fragment is there.
        waitFor(() -> screen() instanceof RegisterFragment);
        login.findViewById(R.id.signinButton).performClick();
        waitFor(() -> screen() instanceof LoginFragment);
        login.findViewById(R.id.forgotPasswordText).performClick();
        waitFor(() -> screen() instanceof ForgotPasswordFragment);
    }

    @Test
    public void signInChecksTheFieldsAndThePasswordThenOpensMyPicks() throws Exception {
        World.User ann = World.get().addUser("ann@example.com", "annpass");
        World.User bob = World.get().addUser("bob@example.com", "bobpass");
        openSignIn();
        type(R.id.emailField, bob.email);
        login.findViewById(R.id.loginButton).performClick();
        // No wait is needed here: the empty password is caught on the screen before any request.
        assertEquals(MessageUtil.getString("login_emptyPassword"), text(R.id.errorText));

        type(R.id.passwordField, ann.password);
        // A registered email with another user's password is rejected by the server, so the error
        // is polled for and no identity is stored.
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> MessageUtil.getString("login_invalidCredentials").equals(text(R.id.errorText)));
        assertNull(IdentityManager.getInstance().getPrimaryIdentity());

        type(R.id.passwordField, bob.password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertEquals(MyPickActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored identity and profile must match the World record of the user who signed in.
        assertEquals(bob.ipid, IdentityManager.getInstance().getPrimaryIdentity().getId());
        assertEquals(bob.guid, ProfileManager.getInstance().getProfile(null).getGuid());
    }

    @Test
    public void registerChecksTheFormAndTakenEmailThenSignsIn() throws Exception {
        World.get().addUser("ann@example.com", "annpass");
        startApp();
        login.findViewById(R.id.createAccount).performClick();
        waitFor(() -> screen() instanceof RegisterFragment);
        type(R.id.email, "ann@example.com");
        type(R.id.password, "newpass");
        type(R.id.confirmpassword, "newpass");
        login.findViewById(R.id.registerButton).performClick();
        // Email and both password fields are filled but the nickname is empty, so the nickname
        // error shows at once.
        assertEquals(MessageUtil.getString("registration_emptyNickName"), text(R.id.errorText));

        type(R.id.nickname, "Slugger");
        login.findViewById(R.id.birthday).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month index 4 appears as 05 in the birthday field.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "05/17/1990".equals(text(R.id.birthday)));

        login.findViewById(R.id.registerButton).performClick();
        // The form is valid now, but the email is taken, so the server answers with the duplicate
        // error.
        waitFor(() -> MessageUtil.getString("registration_duplicate").equals(text(R.id.errorText)));

        type(R.id.email, "cal@example.com");
        login.findViewById(R.id.registerButton).performClick();
        waitFor(login::isFinishing);
        // A successful registration creates the user in the World with the nickname typed above.
        World.User cal = World.get().userByEmail("cal@example.com");
        assertEquals("Slugger", cal.nickname);
        assertEquals(cal.ipid, IdentityManager.getInstance().getPrimaryIdentity().getId());
        assertEquals("Slugger", ProfileManager.getInstance().getProfile(null).getNickname());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownAddresses() throws Exception {
        World.get().addUser("ann@example.com", "annpass");
        openSignIn();
        login.findViewById(R.id.forgotPasswordText).performClick();
        waitFor(() -> screen() instanceof ForgotPasswordFragment);
        type(R.id.emailField, "nobody@example.com");
        login.findViewById(R.id.forgot_pw_btn).performClick();
        // An unknown address gets the unknown-error text in the status view, not in the error
        // view.
        waitFor(() -> MessageUtil.getString("passwordreset_unknownerror").equals(text(R.id.statusText)));

        type(R.id.emailField, "ann@example.com");
        login.findViewById(R.id.forgot_pw_btn).performClick();
        waitFor(() -> MessageUtil.getString("passwordreset_successful").equals(text(R.id.statusText)));
    }

    @Test
    public void signOutClearsEverythingAndClosesTheScreensBehind() throws Exception {
        // My Picks is built from the intent that signIn returns, so it runs with a real signed-in
        // session.
        MyPickActivity myPicks = Robolectric.buildActivity(MyPickActivity.class, signIn()).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.signOutButton).performClick();
        // Sign-out finishes My Picks, the screen behind Settings, and not only Settings itself.
        waitFor(myPicks::isFinishing);
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(IdentityManager.getInstance().getPrimaryIdentity());
        assertNull(ProfileManager.getInstance().getProfile(null));
        // The ipid cookie must be gone along with the identity and the profile.
        assertFalse(((BTSApplication) settings.getApplication()).isCookiePresent("ipid"));
    }

    @Test
    public void expiredSessionOnAPickShowsItsDialogThenSignIn() throws Exception {
        signIn();
        // Marks the signed-in user's session as expired while holding the World's monitor.
        synchronized (World.get()) {
            World.get().userByEmail("ann@example.com").fingerprint = "expired";
        }
        // The pick day carries only a game date, which is all the MakePick screen gets in its
        // intent.
        PickModel day = new PickModel();
        day.setGameDate("2016-05-17");
        MakePickActivity makePick = Robolectric.buildActivity(MakePickActivity.class,
                MakePickActivity.newIntent(login, day)).setup().get();
        // The game holds a date, an id and an empty batter, the least that confirmAction is given
        // here.
        GameModel game = new GameModel();
        game.setGameDate("2016-05-17");
        game.setGameId("1");
        game.setBatterModel(new BatterModel());
        makePick.confirmAction(0, game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text must equal the not-logged-in error text.
        assertEquals(PickError.ERR_NOT_LOGGED_IN.getErrorText(), shadowOf(expired).getMessage().toString());

        // Confirming the dialog finishes the pick screen and opens sign-in.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(makePick::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(makePick).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(makePick).getNextStartedActivity()); // the sign-in screens open once
    }

    /** Signs ann in through the sign-in screen; gives the My Picks intent it opens. */
    private Intent signIn() throws Exception {
        // Adds the user, then goes through the real sign-in screen with the same email and
        // password.
        World.get().addUser("ann@example.com", "annpass");
        openSignIn();
        type(R.id.emailField, "ann@example.com");
        type(R.id.passwordField, "annpass");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // The activity that sign-in starts on success, which the sign-out test launches.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Splash, with nobody signed in, opens the sign-in screens on the welcome screen. */
    private void startApp() throws Exception {
        // Nobody is signed in, so the splash screen's next activity is LoginActivity.
        login = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), LoginActivity.class);
        // The welcome screen counts as shown once its sign-in button can be found.
        waitFor(() -> login.findViewById(R.id.signIn) != null);
    }

    private void openSignIn() throws Exception {
        startApp();
        login.findViewById(R.id.signIn).performClick();
        waitFor(() -> screen() instanceof LoginFragment);
    }

    /**
     * The fragment now in fragmentContainer, or null if none is attached.
     */
    private Fragment screen() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Sets the text directly, with no key events, which is enough for the forms read on submit.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Reads the current text of a view on the sign-in screens as a String.
     */
    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
