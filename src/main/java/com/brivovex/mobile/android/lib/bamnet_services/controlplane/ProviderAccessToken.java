/*
 * Parcelable holder of a provider token and a completion URL that may be null; ControlPlane.linkTo
 * sends the token in its Authorization header. The public constructor rejects a null or empty
 * token.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import android.os.Parcel;
import android.os.Parcelable;

public class ProviderAccessToken implements Parcelable{

    public static final Parcelable.Creator<ProviderAccessToken> CREATOR = new Creator<ProviderAccessToken>() {
        public ProviderAccessToken createFromParcel(Parcel src) {
            return new ProviderAccessToken(src);
        }

        public ProviderAccessToken[] newArray(int size) {
            return new ProviderAccessToken[size];
        }
    };

    private final String token;
    private String completeUrl;

    public ProviderAccessToken(String token, String completeUrl) {
        if (token == null || "".equals(token)) {
            throw new RuntimeException("access token cannot be empty or null");
        }
        this.token = token;
        this.completeUrl = completeUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, token first and then the URL;
     * changing one order without the other swaps the two values.
     */
    public ProviderAccessToken(Parcel src) {
        token = src.readString();
        completeUrl = src.readString();
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return token;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int arg1) {
        dst.writeString(token);
        dst.writeString(completeUrl);
    }
}
