/*
 * Immutable pair of an email address and a password; neither value is checked, so either may be
 * null or empty.
 */
package com.brivovex.mobile.android.lib.bamnet_services.identity;

/**
 * A user's email address and password.
 */
public class UserCredentials {

	private final String emailAddress;
	private final String password;

	public UserCredentials(String emailAddress, String password) {
		this.emailAddress = emailAddress;
		this.password = password;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPassword() {
		return password;
	}
}
