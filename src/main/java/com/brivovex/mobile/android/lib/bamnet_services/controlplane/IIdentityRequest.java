/*
 * Setters for the credentials of an email-and-password identity request.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

public interface IIdentityRequest {
    void setEmail(String email);
    void setPassword(String pass);
}
