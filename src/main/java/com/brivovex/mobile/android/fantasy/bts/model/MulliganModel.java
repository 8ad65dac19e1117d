package com.brivovex.mobile.android.fantasy.bts.model;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import org.json.JSONObject;

/**
 * The mulligan offer from the server extras: the page to open (a format taking the identity id,
 * the encoded fingerprint and the profile guid), how to open it ("webview" or "external"), its
 * title and the sponsor logo.
 */
public class MulliganModel {
    public static final String TAG = "MulliganModel";

    private String url;
    private String type;
    private String title;
    private String sponsorLogo;

    public String getUrl() {
        return url;
    }
    public String getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public String getSponsorLogo() {
        return sponsorLogo;
    }

    /**
     * Builds the model from the extras "mulligan" node, or returns null if url, type or title is
     * missing.
     */
    public static MulliganModel parseMulliganExtra(JSONObject mulliganNode) {
        MulliganModel mulligan = new MulliganModel();
        try {
            mulligan.url = mulliganNode.getString("url");
            mulligan.type = mulliganNode.getString("type");
            mulligan.title = mulliganNode.getString("title");
            mulligan.sponsorLogo = mulliganNode.optString("sponsorLogo");
        } catch (Exception e) {
            LogHelper.e(TAG, "trouble parsing Mulligan Object: ", e);
            mulligan = null;
        }
        return mulligan;
    }
}
