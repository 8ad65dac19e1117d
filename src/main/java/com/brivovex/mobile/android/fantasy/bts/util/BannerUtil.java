/*
 * Holds a screen and its targeting parameters and looks up the banners that match them through
 * BannerConfiguration.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.Context;

import com.brivovex.mobile.android.fantasy.bts.model.BannerModel;

import java.util.ArrayList;
import java.util.Map;

public class BannerUtil {
    String _screen;
    Map<String, String> _targetingParameters;
    Context _context;


    public BannerUtil(final Context ctx, final String screen, final Map<String, String> targetingParameters) {
        _context = ctx;
        _screen = screen;
        _targetingParameters = targetingParameters;

    }


    public ArrayList<BannerModel> getBanner() {
        final ArrayList<BannerModel> result = null;



        // result is null, so every call builds a new BannerConfiguration, which reparses the
        // cached banners, and returns its getBannerModel result.
        return result == null ? new BannerConfiguration(_context).getBannerModel(_screen , _targetingParameters) : null;
    }


}
