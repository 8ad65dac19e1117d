/*
 * Swaps the sign-in screens in and out of fragmentContainer, each one put there by a LoginListener
 * callback from the fragment that is showing. The same callbacks drive the progress bar and the
 * status text while a request runs. The fragment that is showing can take over the back key
 * through setOnBackPressedListener. A birthday picked in the date dialog is passed back to
 * RegisterFragment through submitDate.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.ForgotPasswordFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.LoginFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.RegisterFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.WelcomeFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogDatePicker;
import com.brivovex.mobile.android.fantasy.bts.listener.LoginListener;
import com.brivovex.mobile.android.fantasy.bts.listener.OnBackPressedListener;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sign-in screens: welcome, sign in, register and forgot password, one at a time in
 * fragmentContainer. A signed-in player goes on to My Picks.
 */
public class LoginActivity extends BaseActivity implements LoginListener, DialogDatePicker.DialogDatePickerListener {

    public static final String TAG = "LoginActivity";

    /**
     * When set, it takes every back press and super.onBackPressed is never called, so the listener
     * must close or move screens itself; showFragment does not clear it when the screen changes.
     */
    private OnBackPressedListener onBackPressedListener;
    private ProgressBar progressBar;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
        statusText = (TextView) findViewById(R.id.login_status);
        // After a recreation the FragmentManager restores whatever screen was in the container, so
        // adding WelcomeFragment again would throw away the restored screen.
        if (savedInstanceState == null) {
            showFragment(new WelcomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // Nothing is added to the back stack, so back never returns to the previous sign-in
        // screen. With no listener set, back closes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoginScreen() {
        FlurryTracker.trackLoginScreen();
        showFragment(new LoginFragment());
    }

    @Override
    public void showRegistrationScreen() {
        FlurryTracker.trackRegistrationScreen();
        showFragment(new RegisterFragment());
    }

    @Override
    public void showForgotPasswordScreen() {
        showFragment(new ForgotPasswordFragment());
    }

    /**
     * Index 0 of the extra holds the title and index 1 the URL; with fewer entries nothing opens.
     */
    @Override
    public void showHowToPlayScreen() {
        String[] howToPlay = ExtrasHelper.getHowToPlayExtra(this);
        if (howToPlay != null && howToPlay.length >= 2) {
            startActivity(WebViewActivity.newIntent(this, howToPlay[0], howToPlay[1]));
        }
    }

    @Override
    public void showLoading() {
        // Visibility is only switched, not counted, so one removeLoading hides the bar however
        // many showLoading calls came before it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(String status) {
        statusText.setText(status);
    }

    /**
     * The task has already made the identity primary and fetched its profile.
     */
    @Override
    public void navigateToNextScreen(UserIdentity identity) {
        startActivity(new Intent(this, MyPickActivity.class));
        // Finishing keeps back on My Picks from returning to the sign-in screens.
        finish();
    }

    /**
     * The birthday picked in RegisterFragment's DialogDatePicker, written in the MM/dd/yyyy form
     * the fragment parses (month is zero-based).
     */
    @Override
    public void submitDate(int year, int month, int day) {
        // Only the screen currently in the container gets the date; if it is no longer
        // RegisterFragment when the dialog answers, the date is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof RegisterFragment) {
            // getInstance carries the current time of day, but only the date is formatted:
            // submitDate(2000, 0, 5) gives "01/05/2000".
            Calendar birthday = Calendar.getInstance();
            birthday.set(year, month, day);
            ((RegisterFragment) fragment).setBirthdayText(new SimpleDateFormat("MM/dd/yyyy").format(birthday.getTime()));
        }
    }
}
