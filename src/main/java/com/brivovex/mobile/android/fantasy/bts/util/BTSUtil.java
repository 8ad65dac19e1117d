package com.brivovex.mobile.android.fantasy.bts.util;

import android.text.TextUtils;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting for the pick screens and the duplicate-pick check. A value that cannot be
 * parsed is returned unchanged.
 */
public class BTSUtil {

    /**
     * The date forms the services send: ISO date-time (trailing offset ignored), the batter-vs-
     * pitcher "MM-dd-yyyy HH:mm:ss", plain "yyyy-MM-dd" and the app's own "MM/dd/yyyy".
     */
    private static final String[] SERVICE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy" };

    public static String format(String value, String fromPattern, String toPattern) {
        return formatDate(fromPattern, toPattern, value);
    }

    public static String formatDate(String fromPattern, String toPattern, String value) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    public static String format_TO_MM_dd_YYYY(String fromPattern, String value) {
        return formatDate(fromPattern, "MM/dd/yyyy", value);
    }

    public static String formatMakePickDate(String value) {
        return formatServiceDate(value, "EEEE, MMMM d");
    }

    public static String formatMatchUpDate(String value) {
        return formatServiceDate(value, "EEEE, MMMM d, yyyy");
    }

    public static String formatMatchUpTime(String value) {
        return formatServiceDate(value, "h:mm a");
    }

    public static String formatPickMonthYYYY_MM_DD(String value) {
        return formatDate("yyyy-MM-dd", "MMM", value);
    }

    public static String formatPickDayNumberYYYY_MM_DD(String value) {
        return formatDate("yyyy-MM-dd", "d", value);
    }

    public static String formatLeaderBoardLastPickDate(String value) {
        return formatServiceDate(value, "MM/dd/yyyy");
    }

    /**
     * True when the pick date already holds this batter for this game (for any game when the
     * game id is not known yet).
     */
    public static boolean isPlayerSelected(PickModel pickModel, String batterId, String gameId) {
        List<GameModel> games = pickModel.getGameModelList();
        if (games == null || batterId == null) {
            return false;
        }
        for (GameModel game : games) {
            if (batterId.equals(game.getBatterModel().getBatterId())
                    && (TextUtils.isEmpty(gameId) || gameId.equals(game.getGameId()))) {
                return true;
            }
        }
        return false;
    }

    private static String formatServiceDate(String value, String toPattern) {
        if (value == null) {
            return "";
        }
        for (String pattern : SERVICE_PATTERNS) {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
            parser.setLenient(false);
            try {
                return new SimpleDateFormat(toPattern, Locale.US).format(parser.parse(value));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return value;
    }
}
