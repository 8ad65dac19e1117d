/*
 * Builds image and web URLs by filling String.format templates that are read from MessageUtil
 * once, when the class is initialised. Because the templates are static finals, a later refresh of
 * the server messages does not change them, and a template missing from both message sources stays
 * "", so every URL built from it is "".
 */
package com.brivovex.mobile.android.fantasy.bts.util;

public class UrlHelper {
    public static final String TAG = "UrlHelper";
    
    static boolean isQA = false;
    
    // base URL formats, read from the messages file
    public static final String FBMUGSHOT_BASE = MessageUtil.getString("url_fbmugshot");
    /**
     * Each template must hold as many %s slots as its builder passes values; extra arguments are
     * ignored by String.format.
     */
    public static final String TEAMLOGO_BASE = MessageUtil.getString("url_teamlogo");
    public static final String MUGSHOT_BASE = MessageUtil.getString("url_player_mugshot");
    public static final String LEADERMUGSHOT_BASE = MessageUtil.getString("url_leaders_mugshot");
    public static final String PRIZE_DETAIL_BASE_URL = MessageUtil.getString("url_prize_prizedetail");
    public static final String PRIZE_CLAIMED_OVERLAY = MessageUtil.getString("url_prize_claimed");
    

    public static String getFBImageUrl(String fbUrl) {
        return String.format(FBMUGSHOT_BASE, fbUrl);
    }
    
    public static String getMugshotImageUrl(String gumshoeId) {
        return String.format(MUGSHOT_BASE, gumshoeId);
    }

    public static String getLeaderboardImageUrl(String gumshoeId){
        return String.format(LEADERMUGSHOT_BASE, gumshoeId);
    }
    
    public static String getTeamLogoImageUrl(String teamAbbrev) {
        return String.format(TEAMLOGO_BASE, teamAbbrev);
    }
    
    /**
     * pickId is converted to a String first, so all four slots in the template can be %s.
     */
    public static String getPrizeDetailWebUrl(int pickId, String param1, String param2, String param3) {
    	return String.format(PRIZE_DETAIL_BASE_URL, String.valueOf(pickId), param1, param2, param3);
    }
    
    public static String getPrizeClaimedOverlayUrl() {
    	return PRIZE_CLAIMED_OVERLAY;
    }
    
    /**
     * Value for a query string parameter used to bust the cache.
     * 
     * @return - Just a string which is the System time in milliseconds
     */
    public static String getCacheBusterUrlParam() {
        // Each call returns the current epoch milliseconds, so two requests made at least a
        // millisecond apart carry different values.
        return String.valueOf(System.currentTimeMillis());
    }
}
