/*
 * Status reply from the account service, made of status, code and message strings; parse builds
 * one from JSON, and isOK decides whether it counts as success.
 */
package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class BooleanResponse {
    private String status;
    private String code;
    private String message;

    /**
     * Any exception while parsing yields status "0", code "0" and the raw text as the message, so
     * isOK is false and the caller still sees the body.
     */
    public static BooleanResponse parse(String json) {

        BooleanResponse response = null;
        try {
            Gson gson = GsonFactory.getInstance();

            response = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, json, BooleanResponse.class) : (BooleanResponse) gson.fromJson(json, BooleanResponse.class);
        }catch (Exception e) {
            response = new BooleanResponse("0", "0", json);
        }

        return response;
    }
    public static BooleanResponse parse(Exception json) {
        return parse(json.getMessage());
    }

    /**
     * The defaults give code "1", so a fresh instance passes isOK.
     */
    public BooleanResponse() {
        this("", "1", "");
    }

    public BooleanResponse(String status, String code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public boolean isOK() {
        // && binds before ||, so this is OK when code and status are both empty, or when code is
        // "1"; ("0", "0", text) fails.
        return TextUtils.isEmpty(code) && TextUtils.isEmpty(status) || "1" .equals(code);
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
