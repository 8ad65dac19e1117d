/*
 * Builds an in-memory index of cached server banners and filters it per screen. The constructor
 * parses the cached JSON once and groups each BannerModel under its screen joined with its view
 * ID. getBannerModel looks up that key, drops banners hidden through markBannerAsHidden and
 * banners whose view ID misses the targeting viewId, and returns null when a banner's OS filter
 * names the device's release.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brivovex.mobile.android.fantasy.bts.model.BannerModel;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner configuration class.  The source data is the "banner" node of the cached server banners.
 * If the banner data cannot be parsed, an empty map will be used.
 */
public class BannerConfiguration {

    private static final String TAG = BannerConfiguration.class.getSimpleName();
    /**
     * Formatted with a banner ID to build the preference key, so ID 42 is stored under
     * HIDE_BANNER_ID_42.
     */
    private static final String PREFERENCE_KEY_HIDE_BANNER = "HIDE_BANNER_ID_%s";
    private static final String ERROR_FAILED_TO_PARSE_BANNERS_JSON = "Failed to parse banners JSON, will return empty banner map.";
    private static final String WARNING_FAILED_TO_PARSE_BANNER_NODE = "Failed to parse banner node at position %d, skipping element.";
    private Map<String, ArrayList<BannerModel>> _map;
    private Context _context;

    public BannerConfiguration(Context ctx) {
        _context = ctx;
        _map = generateBannerMap(ExtrasHelper.getCachedServerBanners(_context));
    }

    /**
     * Only the "banner" array of root's first element is read. A null or empty root, or a missing
     * "banner" array, throws inside the outer try, which logs it and returns the empty map. A node
     * that fails to parse is logged and skipped without ending the loop.
     */
    private Map<String, ArrayList<BannerModel>> generateBannerMap(JSONArray root) {
        Map<String, ArrayList<BannerModel>> result = new HashMap<String, ArrayList<BannerModel>>();
        try {
            JSONArray bannerNodes = root.getJSONObject(0).optJSONArray("banner");
            for (int f = 0; f < bannerNodes.length(); f++) {

                try {
                    JSONObject node = bannerNodes.getJSONObject(f);
                    BannerModel bm = new BannerModel(node);
                    // The two strings are joined with no separator, so screen "home" and view ID
                    // "top" give "hometop", the same key getBannerModel builds from its screen and
                    // viewId arguments.
                    String bannerId = bm.getScreen() + bm.getViewId();
                    LogHelper.d(TAG, "bannerkey: " + bannerId);
                    if (result.get(bannerId) != null) {
                        ArrayList<BannerModel> tmp = result.get(bannerId);
                        tmp.add(bm);
                        result.put(bannerId, tmp);
                    } else {
                        ArrayList<BannerModel> bmarray = new ArrayList<BannerModel>();
                        bmarray.add(bm);
                        result.put(bannerId, bmarray);
                    }
                } catch (Exception e) {
                    LogHelper.w(TAG, String.format(WARNING_FAILED_TO_PARSE_BANNER_NODE, f), e);
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, ERROR_FAILED_TO_PARSE_BANNERS_JSON, e);
        }
        return result;
    }

    /**
     * Fetch the {@link BannerModel}s for the given screen that match the targeting parameters, if any.
     * @param screen the screen
     * @param targetingParams the targeting parameters
     * @return the matching banners, or null if there are none or they are not available on this Android version
     */
    public ArrayList<BannerModel> getBannerModel(String screen, Map<String, String> targetingParams) {
        String viewId = "";
        if (targetingParams != null && targetingParams.get("viewId") != null) {
            viewId = targetingParams.get("viewId");
        }
        LogHelper.d(TAG, screen + "  viewId: " + viewId);
        ArrayList<BannerModel> banner = _map.get(screen + viewId);
        LogHelper.d(TAG, "checking for banners...");
        if (banner != null) {
            for (int i = 0; i < banner.size(); i++) {
                BannerModel bm = banner.get(i);
                // One banner naming the device's Android release in its OS filter makes the whole
                // result null, not just that banner.
                if (bm.getOsFilter().contains(Build.VERSION.RELEASE)) {
                    LogHelper.d(TAG, "A banner exists but is not available on this android version");
                    banner = null;
                    break;
                }
                // After a removal at index i, decrementing i makes the next pass read the element
                // that shifted into that slot.
                if (shouldHideBanner(bm.getId())) {
                    banner.remove(bm);
                    i--;
                    continue;
                }
                LogHelper.d(TAG, "banner view id..." + bm.getViewId());
                // A banner with a non-empty view ID is kept only when targetingParams carries an
                // equal viewId. Banners without a view ID, and every banner when targetingParams
                // is null, are kept.
                if (bm.getViewId() != null && bm.getViewId().length() > 0 && targetingParams != null) {
                    LogHelper.d(TAG, "targeting params: " + targetingParams.get("viewId"));
                    if (targetingParams.get("viewId") == null || !bm.getViewId().equals(targetingParams.get("viewId"))) {
                        banner.remove(bm);
                        i--;
                    }
                }
            }
            // The list may be empty if every banner was hidden or filtered out. Null comes only
            // from an absent key or an OS filter match.
            return banner;

        } else {
            banner = null;
        }
        return banner;

    }

    /**
     * Given a banner ID, save to {@link SharedPreferences} that this banner should never be shown again.
     * @param id the banner ID
     */
    public void markBannerAsHidden(String id) {
        if (id == null || id.length() == 0) {
            return;
        }
        SharedPreferences.Editor disableBannerEditor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        disableBannerEditor.putBoolean(String.format(PREFERENCE_KEY_HIDE_BANNER, id), true);
        // commit writes synchronously, so a shouldHideBanner call right after this sees the flag.
        disableBannerEditor.commit();
    }

    /**
     * Reads the flag written by markBannerAsHidden; an ID that was never marked gives false.
     */
    public boolean shouldHideBanner(String id) {
        return PreferenceManager.getDefaultSharedPreferences(_context).getBoolean(String.format(PREFERENCE_KEY_HIDE_BANNER, id), false);
    }

}
