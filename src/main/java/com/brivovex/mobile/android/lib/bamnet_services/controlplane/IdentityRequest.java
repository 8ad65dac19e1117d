/*
 * Request body for login and user creation: a fixed type string plus nested email and password
 * objects, which the no-argument constructor creates so that the setters can fill them without
 * null checks.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

public class IdentityRequest implements IIdentityRequest {
    String type;
    Email email;
    Password password;

    public IdentityRequest() {
        type = "email-password";
        this.email = new Email();
        this.password = new Password();
    }

    public IdentityRequest(String email, String password) {
        this();
        setEmail(email);
        setPassword(password);
    }

    @Override
    public void setEmail(String email) {
        this.email.address = email;
    }

    @Override
    public void setPassword(String pass) {
        this.password.value = pass;
    }

    class Email {
        String address;
    }
    class Password {
        String value; // maybe we should change this to a char[]
    }
}
