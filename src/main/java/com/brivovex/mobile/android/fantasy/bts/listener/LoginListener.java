/*
 * Callbacks that the sign-in screens call on their host to switch screens, show or remove loading,
 * show a status and move on with a signed-in identity.
 */
package com.brivovex.mobile.android.fantasy.bts.listener;

import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;

/**
 * What the sign-in screens ask of their host (LoginActivity).
 */
public interface LoginListener {
    void showLoginScreen();

    void showRegistrationScreen();

    void showForgotPasswordScreen();

    void showHowToPlayScreen();

    void showLoading();

    void removeLoading();

    void showStatus(String status);

    void navigateToNextScreen(UserIdentity identity);
}
