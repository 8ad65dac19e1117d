/*
 * Turns a JSON "assets" response into a PointsModel that holds badges, the current and lifetime
 * point balances and, when asked, prizes. parse walks the arrays under "assets" and hands each
 * badge element to parseBadge and each prize element to parsePrize, which copy fields, pick image
 * URLs and reformat timestamps. After building each list, parse reorders it in two passes: badges
 * with a positive balance come before the rest, and claimed prizes come before unclaimed ones,
 * with the original order kept inside each group. Point balances are taken only from entries whose
 * id equals one of the two id constants. The parser keeps no per-call state, and every model it
 * returns is newly created.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.model.PointsModel;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsResponseParser {

    /**
     * Compared by exact string equality with the "id" of each entry in the "points" array. The
     * entry with this id supplies the current balance, and the entry with ID_LIFETIME_POINTS
     * supplies the lifetime balance.
     */
    public static final String ID_CURRENT_POINTS = "250400650";
    public static final String ID_LIFETIME_POINTS = "250400649";
    
    /**
     * Read once from MessageUtil when the class is loaded. parseBadge gives this image to every
     * badge whose balance truncates to zero, in place of the badge's own media URL.
     */
    private static final String BADGE_LOCK_URL_DETAIL = MessageUtil.getString("url_lock_detail");
    private static final String BADGE_LOCK_URL_OVERVIEW = MessageUtil.getString("url_lock_overview");
    
    /**
     * Sample payload in the shape parse reads: an "assets" object with eight badges, five prizes
     * and two points entries. Traced through parse with prizes requested, the badges with balances
     * 10, 2, 3 and 1 come first in their listed order, then the four with balance 0. The prizes
     * come out as ids 123456, 123457 and 123459 (all "Y"), then 123458 and 123460 ("N"). Neither
     * point balance is set, because both points entries have an empty "id" that matches neither id
     * constant.
     */
    public static final String TEST_BADGE_RESPONSE = "{" +
            "\"assets\":" +
            "{" +
                "\"badges\":[" +
                "{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/double_double_down.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/double_double_down@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/double_double_down.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/double_double_down@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Double Double Down\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Successfully Double Down two days in a row\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_ddd_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"10\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/garden_variety.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/garden_variety@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/garden_variety.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/garden_variety@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Garden Variety\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Get a streak of eight while not repeating players\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_garden_variety_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"2\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/road_warrior.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/road_warrior@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/road_warrior.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/road_warrior@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Road Warrior\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Successfully pick five players who are playing on the road\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_road_warrior_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"3\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/triple_double.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/triple_double@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/triple_double.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/triple_double@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Triple Double\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Pick a player that gets 2+ hits, three days in a row\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_triple_double_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"1\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/mr_perfect.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/mr_perfect@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/mr_perfect.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/mr_perfect@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Mr. Perfect\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Go one week without your streak breaking (min. 7 hits)\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_mr_perfect_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/make_leaderboard.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/make_leaderboard@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/make_leaderboard.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/make_leaderboard@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Make the Leaderboard\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Achieve Leaderboard status for one day\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_leaderboard_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/leader_pack.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/leader_pack@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/leader_pack.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/leader_pack@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Leader of the Pack\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Be on top of the Leaderboard for one day (min. 10 game streak)\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_leader_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/badges/achievements/bts/y2013/bts_participant.png\",\"detail2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/bts_participant@2x.png\",\"thumb\":\"http://media.example/images/account/badges/achievements/bts/y2013/bts_participant.png\",\"thumb2x\":\"http://media.example/images/account/badges/achievements/bts/y2013/bts_participant@2x.png\"" +
                        "}," +
                    "\"first_earned\":\"\"," +
                    "\"end_user_title\":\"Beat the Streak\"," +
                    "\"is_earned\":\"0\"," +
                    "\"is_viewed\":\"0\"," +
                    "\"end_user_description\":\"Join Beat the Streak by making your first pick\"," +
                    "\"id\":\"\"," +
                    "\"last_checked\":\"\"," +
                    "\"asset_code\":\"bts_join_2015\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"\"," +
                    "\"product_key\":\"bts\"," +
                    "\"last_earned\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "}],\"prizes\":[{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover@2x.png\"" +
                        "}," +
                    "\"prize_media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee@2x.png\"" +
                        "}," +
                    "\"end_user_title\":\"5-Game Streak\"," +
                    "\"is_claimed\":\"Y\"," +
                    "\"claimed_ts\":\"2013-06-03T08:15:44-05:00\"," +
                    "\"id\":123456," +
                    "\"end_user_description\":\"5-Game Streak\"," +
                    "\"last_checked\":\"2015-01-05T05:01:00\"," +
                    "\"asset_code\":\"bts_prize_2015_streak05\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"2015 Prize: 5-Game Streak\"," +
                    "\"product_key\":\"bts\"," +
                    "\"prize_type\":\"bts_prize_2015_streak05_freecoffee\"," +
                    "\"earned_ts\":\"2013-06-02T17:05:02-05:00\"," +
                    "\"prize_title\":\"Free Dunkin Donuts small coffee\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover@2x.png\"" +
                        "}," +
                    "\"prize_media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_giftcard_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_giftcard_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_giftcard.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_giftcard@2x.png\"" +
                        "}," +
                    "\"end_user_title\":\"5-Game Streak\"," +
                    "\"is_claimed\":\"Y\"," +
                    "\"claimed_ts\":\"2013-06-13T08:15:44-05:00\"," +
                    "\"id\":123457," +
                    "\"end_user_description\":\"5-Game Streak\"," +
                    "\"last_checked\":\"2015-01-05T05:01:00\"," +
                    "\"asset_code\":\"bts_prize_2015_streak05\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"2015 Prize: 5-Game Streak\"," +
                    "\"product_key\":\"bts\"," +
                    "\"prize_type\":\"bts_prize_2015_streak05_shop10pct\"," +
                    "\"earned_ts\":\"2013-06-12T17:05:02-05:00\"," +
                    "\"prize_title\":\"10% MLB.com Shop Discount\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_cover@2x.png\"" +
                        "}," +
                    "\"prize_media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak05_ddcoffee@2x.png\"" +
                        "}," +
                    "\"end_user_title\":\"5-Game Streak\"," +
                    "\"is_claimed\":\"N\"," +
                    "\"claimed_ts\":\"\"," +
                    "\"id\":123458," +
                    "\"end_user_description\":\"5-Game Streak\"," +
                    "\"last_checked\":\"2015-01-05T05:01:00\"," +
                    "\"asset_code\":\"bts_prize_2015_streak05\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"2015 Prize: 5-Game Streak\"," +
                    "\"product_key\":\"bts\"," +
                    "\"prize_type\":\"bts_prize_2015_streak05_freecoffee\"," +
                    "\"earned_ts\":\"2013-06-22T17:05:02-05:00\"," +
                    "\"prize_title\":\"Free Dunkin Donuts small coffee\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_cover_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_cover_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_cover.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_cover@2x.png\"" +
                        "}," +
                    "\"prize_media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_ddsandwich_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_ddsandwich_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_ddsandwich.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak10_ddsandwich@2x.png\"" +
                        "}," +
                    "\"end_user_title\":\"10-Game Streak\"," +
                    "\"is_claimed\":\"Y\"," +
                    "\"claimed_ts\":\"2013-06-08T08:15:44-05:00\"," +
                    "\"id\":123459," +
                    "\"end_user_description\":\"10-Game Streak\"," +
                    "\"last_checked\":\"2015-01-05T05:01:00\"," +
                    "\"asset_code\":\"bts_prize_2015_streak10\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"2015 Prize: 10-Game Streak\"," +
                    "\"product_key\":\"bts\"," +
                    "\"prize_type\":\"bts_prize_2015_streak10_freehat\"," +
                    "\"earned_ts\":\"2013-06-07T17:05:02-05:00\"," +
                    "\"prize_title\":\"Free MLB.com Hat\"" +
                "},{" +
                    "\"media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_cover_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_cover_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_cover.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_cover@2x.png\"" +
                        "}," +
                    "\"prize_media_urls\":" +
                        "{" +
                            "\"detail\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_mlbtv_detail.png\",\"detail2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_mlbtv_detail@2x.png\",\"thumb\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_mlbtv.png\",\"thumb2x\":\"http://media.example/images/account/prizes/achievements/bts/y2015/streak15_mlbtv@2x.png\"" +
                        "}," +
                    "\"end_user_title\":\"15-Game Streak\"," +
                    "\"is_claimed\":\"N\"," +
                    "\"claimed_ts\":\"\"," +
                    "\"id\":123460," +
                    "\"end_user_description\":\"15-Game Streak\"," +
                    "\"last_checked\":\"2015-01-05T05:01:00\"," +
                    "\"asset_code\":\"bts_prize_2015_streak15\"," +
                    "\"year\":\"2015\"," +
                    "\"pub_title\":\"2015 Prize: 15-Game Streak\"," +
                    "\"product_key\":\"bts\"," +
                    "\"prize_type\":\"bts_prize_2015_streak15_mlbtvmonth\"," +
                    "\"earned_ts\":\"2013-06-11T17:05:02-05:00\"," +
                    "\"prize_title\":\"Free MLB.TV for a Month\"" +
                "}],\"points\":[{" +
                    "\"id\":\"\"," +
                    "\"end_user_description\":\"\"," +
                    "\"asset_code\":\"mlb_points\"," +
                    "\"end_user_title\":\"MLB Points\"," +
                    "\"year\":\"\"," +
                    "\"is_earned\":\"0\"," +
                    "\"product_key\":\"profile\"," +
                    "\"pub_title\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "},{" +
                    "\"id\":\"\"," +
                    "\"end_user_description\":\"\"," +
                    "\"asset_code\":\"mlb_life_points\"," +
                    "\"end_user_title\":\"Lifetime MLB Points\"," +
                    "\"year\":\"\"," +
                    "\"is_earned\":\"0\"," +
                    "\"product_key\":\"profile\"," +
                    "\"pub_title\":\"\"," +
                    "\"curr_balance\":\"0\"" +
                "}]" +
            "}" +
        "}";
    
    private EZJSONObject useTestResponse() throws JSONException {
        return new EZJSONObject(TEST_BADGE_RESPONSE);
    }

    /**
     * Returns a new PointsModel on every call and never null. A null response, or one without an
     * "assets" object, yields the model as its constructor left it. Missing "badges", "points" or
     * "prizes" arrays are each skipped on their own, so the setter for that part is never called.
     * With getPrizes false the "prizes" array is not read at all.
     */
    public PointsModel parse(EZJSONObject response, boolean getPrizes) throws JSONException {

        // Created before any check, so that every exit path, including a null response, returns
        // this same object.
        PointsModel model = new PointsModel();
        
        // check manually for NULL 
        if (response != null) {
            
            // get assets
            JSONObject assets = response.optJSONObject("assets");
            
            // optJSONObject returns null both when the key is absent and when its value is not a
            // JSON object, so a response whose "assets" is, for example, an array is treated like
            // one without assets.
            if (assets != null) {
                            
                // get badges
                JSONArray badgeArray = assets.optJSONArray("badges");
    
                // and loop through them
                if (badgeArray != null) {
                    
                    // obtain badges
                    List<BadgeModel> badges = new ArrayList<BadgeModel>();
                    // Badges are parsed in array order, and the two reordering passes below keep
                    // that order within each group.
                    for (int x = 0; x < badgeArray.length(); x++) {
                        // Each element is expected to be a JSON object, because parseBadge reads
                        // its fields directly from the value optJSONObject returns.
                        badges.add(parseBadge(badgeArray.optJSONObject(x)));
                    }
                    
                    // re order badges
                    List<BadgeModel> reorderedBadges = new ArrayList<BadgeModel>(badges.size());
                    
                    // get all unlocked badges
                    for (BadgeModel b : badges) {
                        
                        // First pass of a stable partition. A badge counts as unlocked when its
                        // balance string, parsed as a double and truncated toward zero, is above
                        // 0. So "2" and "1.0" are unlocked, while "0.9", "0" and a negative value
                        // such as "-3" are locked.
                        if (b != null && (int)Double.parseDouble(b.getBalance()) > 0) {
                            reorderedBadges.add(b);
                        }
                    }
                    
                    // get all locked badges
                    for (BadgeModel b : badges) {
                        
                        // The second pass applies the same test negated, so each badge lands in
                        // exactly one group and the reordered list is the same size as the parsed
                        // one.
                        if (b != null && (int)Double.parseDouble(b.getBalance()) > 0) {
                            continue;
                        }
                        
                        reorderedBadges.add(b);
                    }
                    
                    // Example: balances 0, 5, 0, 3 in that order come out as 5, 3, 0, 0. The two
                    // unlocked badges come first in their original relative order, followed by the
                    // two locked ones in theirs.
                    model.setBadges(reorderedBadges);
                }
    
                // get points
                JSONArray pointsArray = assets.optJSONArray("points");
                // A response without a "points" array leaves both balances unset on the model.
                if (pointsArray != null) {
                    for (int x = 0; x < pointsArray.length(); x++) {
    
                        // As with badges, each element is expected to be a JSON object, since its
                        // "id" and "curr_balance" are read from it directly.
                        JSONObject p = pointsArray.optJSONObject(x);
    
                        // optString returns "" when "id" is missing, which matches neither
                        // constant, so such entries are ignored. An id sent as a JSON integer
                        // comes back as its decimal text and can still match.
                        String id = p.optString("id");
                        // Only these two ids are used, and any other entry is skipped. If an id
                        // appears more than once, the last matching entry's balance wins, because
                        // each match overwrites the value set before it.
                        if (ID_LIFETIME_POINTS.equals(id)) {
                            // The balance is stored as the raw "curr_balance" string, or "" if
                            // absent, with no numeric parsing here, unlike badge balances.
                            model.setLifetimePoints(p.optString("curr_balance"));
                        } else if (ID_CURRENT_POINTS.equals(id)) {
                            model.setCurrentPoints(p.optString("curr_balance"));
                        }
                    }
                }
                
                // get prizes
                if (getPrizes) {
                    
                    // Read only when the caller asks for prizes. A caller that passes false gets
                    // no prize parsing and no setPrizes call.
                    JSONArray prizesArray = assets.optJSONArray("prizes");
                    
                    // Stays null when the array is missing, so the reorder block below skips
                    // setPrizes entirely instead of storing an empty list. An empty array, by
                    // contrast, stores an empty list.
                    List<PrizeModel> prizes = null;
                    
                    if (prizesArray != null) {
                    
                        prizes = new ArrayList<PrizeModel>();
                        for (int x = 0; x < prizesArray.length(); x++) {
                            // Each element is expected to be a JSON object, because parsePrize
                            // reads its fields straight from the value passed in.
                            prizes.add(parsePrize(prizesArray.optJSONObject(x)));
                        }
                    }
                
                    // re-order
                    if (prizes != null) {
                        
                        // Sized to the full list so that the two passes fill it without growing.
                        List<PrizeModel> reorderPrizes = new ArrayList<PrizeModel>(prizes.size());
                        
                        // claimed prizes first
                        for (PrizeModel p : prizes) {
                            
                            // The claimed flag comes from parsePrize's reading of "is_claimed".
                            // Claimed prizes go first, in their original order.
                            if (p != null && p.isClaimed()) {
                                reorderPrizes.add(p);
                            }
                        }
                        
                        // unclaimed prizes
                        for (PrizeModel p : prizes) {
                            
                            // This pass picks the complement of the first one, so each prize
                            // appears exactly once in the result.
                            if (p != null && !p.isClaimed()) {
                                reorderPrizes.add(p);
                            }
                        }
                        
                        // Example: claimed flags Y, N, Y, N in that order become Y, Y, N, N. The
                        // first and third prizes lead, and the second and fourth follow in their
                        // original order.
                        model.setPrizes(reorderPrizes);
                    }
                }
            }
        }
        
        // Returned even when nothing was parsed, so callers get an empty model rather than null
        // for a missing response or one whose "assets" is not an object.
        return model;
    }
    
    /**
     * Builds a BadgeModel from one "badges" element. The balance decides the badge image, while
     * "is_earned" separately sets the earned flag, so the two can disagree. In the sample payload,
     * a badge with balance 10 and is_earned "0" shows its own image but is not marked earned.
     */
    private BadgeModel parseBadge(JSONObject jsonBadge) {
        
        BadgeModel model = new BadgeModel();
        
        // optString turns each missing text field into "", so the asset code, description and
        // title passed to the model are never null.
        model.setAssetCode(jsonBadge.optString("asset_code"));
        model.setDescription(jsonBadge.optString("end_user_description"));
        model.setTitle(jsonBadge.optString("end_user_title"));
        // A missing "curr_balance" defaults to "0.0", which truncates to 0 and marks the badge
        // locked. A present but non-numeric value, including "", makes Double.parseDouble below
        // throw NumberFormatException, which propagates out of parseBadge and parse.
        model.setBalance(jsonBadge.optString("curr_balance", "0.0"));
        
        // balance may be given as a decimal string
        if ((int)Double.parseDouble(model.getBalance()) > 0) {
            
            // media urls may be missing
            JSONObject badgeMedia = jsonBadge.optJSONObject("media_urls");
            // A positive balance with no "media_urls" object leaves the URL unset on the model; it
            // does not fall back to the lock image.
            if (badgeMedia != null) {
                // Only the "detail" image is taken, and the thumb and 2x variants are not read.
                // optString gives "" if "detail" is missing.
                model.setUrl(badgeMedia.optString("detail"));
            }
        
        } else {
            // The lock image replaces the badge's own media URL for every locked badge, whether or
            // not "media_urls" is present.
            model.setUrl(BADGE_LOCK_URL_DETAIL);
        }
        
        // parse date
        String earned_ts = jsonBadge.optString("last_earned");
        // optString returns "" for a missing key, and whitespace-only values count as empty too,
        // so only a non-blank value is passed on for formatting.
        if (earned_ts != null && earned_ts.trim().length() > 0) {
            
            // BTSUtil.formatDate receives the input pattern, the month-day-year output pattern and
            // the raw value, and its result is stored unchanged. A badge's date comes from
            // "last_earned", not from an "earned_ts" key as on prizes.
            earned_ts = BTSUtil.formatDate(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy", 
                    earned_ts);
            model.setEarned_ts(earned_ts);
            
        } else {
            // A blank or missing date is stored as "", so the earned date is always set on a
            // badge.
            model.setEarned_ts("");
        }
        
        // is earned
        String isEarned = jsonBadge.optString("is_earned"); 
        // Only "1" sets earned. Values such as "0" or "true", an empty string and a missing key
        // all give false.
        if (isEarned != null && isEarned.equalsIgnoreCase("1")) {
            model.setIsEarned(true);
        } else {
            model.setIsEarned(false);
        }
        
        return model;
    }
    
    /**
     * Builds a PrizeModel from one "prizes" element: titles, numeric id, asset code, two image
     * URLs, the claimed and earned flags, and two reformatted timestamps. Unlike badges, no lock
     * image is applied, and both images come straight from the payload.
     */
    private PrizeModel parsePrize(JSONObject jsonPrize) throws JSONException {
        
        PrizeModel model = new PrizeModel();
        
        // parse prize data
        model.setTitle(jsonPrize.optString("end_user_title"));
        model.setPrizeTitle(jsonPrize.optString("prize_title"));
        // optInt returns 0 when "id" is missing or cannot be read as a number. A numeric string
        // such as "123456" is converted.
        model.setId(jsonPrize.optInt("id"));

        // Stored as given. Several prizes can share an asset code: the three 5-game streak prizes
        // in the sample all do, and only their ids tell them apart.
        model.setmAssetCode(jsonPrize.optString("asset_code"));
        
        // "media_urls" and "prize_media_urls" are read independently. Either may be missing, in
        // which case the matching URL is not set.
        JSONObject media = jsonPrize.optJSONObject("media_urls");
        if (media != null) {
            model.setMedia_url(media.optString("detail"));
        }
        
        // The same local is reused for the second object. Its "detail" entry is stored through
        // setPrize_media_url, while the first object's went to setMedia_url.
        media = jsonPrize.optJSONObject("prize_media_urls");
        if (media != null) {
            model.setPrize_media_url(media.optString("detail"));
        }
        
        String isClaimed = jsonPrize.optString("is_claimed");
        // Only the strings "1" or "Y" (case-insensitive) set claimed; any other value, an empty
        // string, or a missing key leaves it false. This flag alone decides where the prize lands
        // in the order built by parse.
        if (isClaimed != null && (isClaimed.equalsIgnoreCase("1") || isClaimed.equalsIgnoreCase("Y"))) {
            model.setClaimed(true);
        } else {
            model.setClaimed(false);
        }
        
        // Only "1" sets earned. The sample prizes carry no "is_earned" key, so all of them come
        // out not earned even though each has an earned timestamp.
        String isEarned = jsonPrize.optString("is_earned");
        if (isEarned != null && isEarned.equalsIgnoreCase("1")) {
            model.setEarned(true);
        } else {
            model.setEarned(false);
        }
        
        // parse date
        String earned_ts = jsonPrize.optString("earned_ts");
        // Same rule as for badges: a blank or missing value becomes "", and otherwise the value is
        // reformatted with the same two patterns.
        if (earned_ts != null && earned_ts.trim().length() > 0) {
            
            earned_ts = BTSUtil.formatDate(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy", 
                    earned_ts);
            model.setEarned_ts(earned_ts);
            
        } else {
            model.setEarned_ts("");
        }
        
        // date
        String claimed_ts = jsonPrize.optString("claimed_ts");
        // Unclaimed prizes in the sample carry an empty "claimed_ts", which takes the else branch
        // and stores "". The two timestamps are handled independently, so a prize can have either
        // one without the other.
        if (claimed_ts != null && claimed_ts.trim().length() > 0) {
            
            claimed_ts = BTSUtil.formatDate(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy", 
                    claimed_ts);
            model.setClaimed_ts(claimed_ts);
            
        } else {
            model.setClaimed_ts("");
        }
        
        return model;
    }
}
