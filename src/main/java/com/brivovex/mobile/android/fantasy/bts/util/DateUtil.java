/*
 * Date and time helpers that work in US Eastern time unless a display zone is requested. Game IDs
 * and dates are read through a leading yyyy_MM_dd part into Eastern calendars or year, month and
 * day string maps. Eastern US-locale formatters parse server times, and getDisplayTime renders
 * them in the zone picked by getDisplayTimeZone with a two-letter zone abbreviation. getToday
 * shifts the current Eastern time back by the app's start-of-day setting, so early-morning hours
 * count as the previous day.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DateUtil {

    private static final String TAG = "com.brivovex.mobile.android.gameday.util.DateUtil";
    public static final String FORMAT_H_MM_A_Z = "h:mm a z";
    public static final String FORMAT_H_MM_A = "h:mm a";

    public static final String FORMAT_H_MM = "h:mm";

    public static final String FORMAT_EEEE_MMM_D = "EEEE, MMM d";

    public static final String FORMAT_MMM_DD_H_MM_A = "MMM dd, h:mm a";

    public static final String FORMAT_EEEE_MMMM_D = "EEEE, MMMM d";

    public static final String FORMAT_MMMM_D_YYYY_H_MM_A_Z = "MMMM d, yyyy  " + FORMAT_H_MM_A_Z;

    public static final String FORMAT_MMMM_D_YYYY = "MMMM d, yyyy";

    public static final String FORMAT_YYYY_MM_DD_H_MM_A = "yyyyMMdd " + FORMAT_H_MM_A;

    public static final String FORMAT_YYYY_MM_DD_H_MM_A_Z = "yyyyMMdd " + FORMAT_H_MM_A_Z;

    public static final String FORMAT_YYYY = "yyyy";

    public static final String FORMAT_YYYY_MM_DD = "yyyyMMdd";

    public static final String FORMAT_EEE_MMM_D = "EEE, MMM d";

    public static final String FORMAT_EEEE_MMM_D_YYYY = "EEEE MMM d yyyy";

    private static final String ERROR_INVALID_TIME_ZONE_ID = "Time zone ID is not a valid time zone ID: ";

    private static final String ERROR_INVALID_TIME_ZONE_NAME = "Time zone name is not valid time zone name: ";

    private static final String TIMEZONE_PREFIX = "America/";
    public static final String TIMEZONE_ID_EASTERN = "America/New_York";
    public static final TimeZone TIMEZONE_EASTERN = TimeZone.getTimeZone(TIMEZONE_ID_EASTERN);
    private static final String TIMEZONE_ID_HAWAII = "Pacific/Honolulu";
    public static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String FORMAT_UTC_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String FORMAT_EEEE_COMMA_MMM_D_COMMA_YYYY = "EEEE, MMM d, yyyy";

    /**
     * Keys for the maps built by the getDateMap methods. Values are digit strings, so months and
     * days keep any leading zero.
     */
    public static final String KEY_DAY = "dd";

    public static final String KEY_MONTH = "mm";

    public static final String KEY_YEAR = "yyyy";

    public static final String FORMAT_YYYY_MM_DD_SLASHES = "yyyy/MM/dd";

    public static final String FORMAT_YYYY_MM_DD_UNDERSCORE = "yyyy_MM_dd";

    /**
     * The underscore pattern lets getDateMapFromDate split its output on "_" in the same way game
     * IDs are split.
     */
    private static final String FORMAT_DATE_MAP_EXTRACTION = FORMAT_YYYY_MM_DD_UNDERSCORE;

    public static final String FORMAT_DATE_RANGES = FORMAT_YYYY_MM_DD;

    /**
     * Compares only month and day of month, ignoring the year, so March 5 of two different years
     * match. Either argument being null gives false.
     */
    public static boolean areSameDayOfMonth(Calendar first, Calendar sec) {
        return (first != null && sec != null) && (first.get(Calendar.MONTH) == sec.get(Calendar.MONTH)
                && (first.get(Calendar.DAY_OF_MONTH) == sec.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Reads the first ten characters as year_month_day, so "2024_03_15_x" gives year 2024,
     * Calendar.MONTH 2 and day 15 in Eastern time. The time-of-day fields keep the current moment.
     * A shorter ID, fewer than three parts or a non-numeric part returns null.
     */
    public static Calendar extractDateFromGameId(String gameId) {
        if (gameId == null || gameId.length() <= 0) {
            return null;
        }
        try {
            // 4 + 1 + 2 + 1 + 2 is the ten-character length of a yyyy_MM_dd prefix.
            String dateRaw = gameId.substring(0, 4 + 1 + 2 + 1 + 2);
            String[] dateSplits = dateRaw.split("_");
            int year = Integer.parseInt(dateSplits[0]);
            int month = Integer.parseInt(dateSplits[1]);
            int day = Integer.parseInt(dateSplits[2]);
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_EASTERN));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            return cal;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.e(TAG, "Couldn't extract date string from gameId string: " + e.getMessage(), e);
            return null;
        } catch (NumberFormatException e) {
            LogHelper.e(TAG, "Failed to parse gameId into integers: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Unlike extractDateFromGameId, only NumberFormatException is caught. A null ID, one shorter
     * than ten characters, or one with fewer than three parts throws to the caller.
     */
    public static Calendar getDateFromGameId(String startgameId) {
        Calendar cal = null;
        String dateRaw = startgameId.substring(0, 4 + 1 + 2 + 1 + 2);
        String[] dateSplits = dateRaw.split("_");
        try {
            cal = DateUtil.getEasternTimeCalendar();
            cal.set(Calendar.YEAR, Integer.parseInt(dateSplits[0]));
            cal.set(Calendar.MONTH, Integer.parseInt(dateSplits[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateSplits[2]));
        } catch (NumberFormatException e) {
            LogHelper.e(TAG, "Failed to get date Calendar from game ID " + startgameId, e);
            cal = null;
        }
        return cal;
    }

    /**
     * On failure the map keeps the entries put so far. "2024_0315_x" splits into "2024" and
     * "0315", so only year and month are set. A null ID gives an empty map.
     */
    public static Map<String, String> getDateMapFromGameId(String gameId) {
        Map<String, String> dateMap = new HashMap<String, String>();
        try {
            String dateRaw = gameId.substring(0, 4 + 1 + 2 + 1 + 2);
            String[] dateSplits = dateRaw.split("_");
            dateMap.put(KEY_YEAR, dateSplits[0]);
            dateMap.put(KEY_MONTH, dateSplits[1]);
            dateMap.put(KEY_DAY, dateSplits[2]);
        } catch (Exception e) {
            LogHelper.e(TAG, "Failed to get date map from game ID: " + e.getMessage(), e);
        }
        return dateMap;
    }

    /**
     * Formats in Eastern time before splitting, so an instant that is still the previous day in
     * New York maps to that earlier date. A null date is logged and gives an empty map.
     */
    public static Map<String, String> getDateMapFromDate(Date date) {
        Map<String, String> dateMap = new HashMap<String, String>();
        try {
            SimpleDateFormat formatter = getEasternTimeDateFormat(FORMAT_DATE_MAP_EXTRACTION);
            String dateRaw = formatter.format(date);
            String[] dateSplits = dateRaw.split("_");
            dateMap.put(KEY_YEAR, dateSplits[0]);
            dateMap.put(KEY_MONTH, dateSplits[1]);
            dateMap.put(KEY_DAY, dateSplits[2]);
        } catch (Exception e) {
            LogHelper.e(TAG, "Failed to get date map from date: " + e.getMessage(), e);
        }
        return dateMap;
    }

    /**
     * Uses the calendar's own zone, adds one to the zero-based month and pads month and day to two
     * digits. Calendar.MONTH 2 and day 5 therefore give "03" and "05"; the year is not padded. A
     * null calendar gives an empty map.
     */
    public static Map<String, String> getDateMapFromCalendar(Calendar cal) {
        Map<String, String> dateMap = new HashMap<String, String>();
        if (cal != null) {
            String year = String.format("%d", cal.get(Calendar.YEAR));
            String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
            String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
            dateMap.put(KEY_YEAR, year);
            dateMap.put(KEY_MONTH, month);
            dateMap.put(KEY_DAY, day);
        }
        return dateMap;
    }

    /**
     * format is a regular expression passed to String.split, not a date pattern, so "2024-03-15"
     * needs "-" and a dot separator must be escaped. Any failure leaves cal null, so bad input
     * returns null just as a null or empty string does.
     */
    public static Calendar extractCalendarFromYYYYMMDD(String dateString, String format) {
        Calendar cal = null;
        if (dateString == null || dateString.length() <= 0) {
            return cal;
        }
        try {
            String dateRaw = dateString.substring(0, 4 + 1 + 2 + 1 + 2);

            String[] dateSplits = dateRaw.split(format);

            int year = Integer.parseInt(dateSplits[0]);
            int month = Integer.parseInt(dateSplits[1]);
            int day = Integer.parseInt(dateSplits[2]);
            cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_EASTERN));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.e(TAG, "Couldn't extract date string from gameId string: " + e.getMessage(), e);

        } catch (NumberFormatException e) {
            LogHelper.e(TAG, "Failed to parse gameId into integers: " + e.getMessage(), e);

        } catch (Exception e) {
            LogHelper.e(TAG, "general error: " + e.getMessage(), e);
        }

        return cal;
    }

    /**
     * Uses the device's default locale, unlike getEasternTimeDateFormat, so month and day names
     * follow the user's language.
     */
    public static SimpleDateFormat getDisplayDateFormat(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        final TimeZone displayTimeZone = getDisplayTimeZone();
        formatter.setTimeZone(displayTimeZone);
        return formatter;
    }

    /**
     * The time is parsed in Eastern with the US locale, then rendered in the display zone. A
     * string that does not match format2parse throws ParseException to the caller.
     */
    public static String getDisplayTime(String time, String format2parse, String format2display) throws ParseException {

        SimpleDateFormat fa = getEasternTimeDateFormat(format2parse);
        Date tmp = fa.parse(time);

        return getDisplayTime(tmp, format2display);
    }

    /**
     * Gets a shortened (two-character) time zone name for the current [client] time zone taking into account daylight savings time usage.
     *
     * @param time the date used to determine daylight savings time usage
     * @return the abbreviated time zone name
     */
    public static String getAbbreivatedDisplayTimeZoneName(final Date time) {
        // Daylight time is judged at the given instant. A short name longer than two characters is
        // cut to its first and last letters, so "EST" becomes "ET" and "PDT" becomes "PT". Shorter
        // names pass through unchanged.
        final TimeZone timeZone = getDisplayTimeZone();
        final String timeZoneAbbr = timeZone.getDisplayName(timeZone.inDaylightTime(time), TimeZone.SHORT);
        return timeZoneAbbr != null && timeZoneAbbr.length() > 2
                ? "" + timeZoneAbbr.charAt(0) + timeZoneAbbr.charAt(timeZoneAbbr.length() - 1)
                : timeZoneAbbr;
    }

    /**
     * Same abbreviation as the Date overload, judged at the calendar's instant.
     */
    public static String getAbbreviatedDisplayTimeZoneName(final Calendar time) {
        final TimeZone timeZone = getDisplayTimeZone();
        final String timeZoneAbbr = timeZone.getDisplayName(timeZone.inDaylightTime(time.getTime()), TimeZone.SHORT);
        return timeZoneAbbr != null && timeZoneAbbr.length() > 2
                ? "" + timeZoneAbbr.charAt(0) + timeZoneAbbr.charAt(timeZoneAbbr.length() - 1)
                : timeZoneAbbr;
    }

    public static String getDisplayTime(Date when, String format2display) {
        String timeDisplay;
        try {
            SimpleDateFormat fb = getDisplayDateFormat(format2display);
            timeDisplay = fb.format(when);
            // The formatter writes the zone's full short name, such as "EDT". That text is
            // replaced by the two-letter form, so FORMAT_H_MM_A_Z gives "7:05 PM ET".
            if (format2display.contains("z")) {
                // replace the standard short time zone name with the two-character abbreviation
                final TimeZone timeZone = fb.getTimeZone();
                final String defaultAbbrFromSimpleDateFormat =
                        timeZone.getDisplayName(timeZone.inDaylightTime(when), TimeZone.SHORT);
                timeDisplay = timeDisplay.replace(defaultAbbrFromSimpleDateFormat,
                        getAbbreivatedDisplayTimeZoneName(when));
            }

        } catch (NullPointerException e) {
            // A null time or format surfaces as NullPointerException and yields an empty string.
            timeDisplay = "";
            LogHelper.e(TAG, "The given time or time format is null: " + e.getMessage(), e);
        }
        return timeDisplay;

    }

    /**
     * Gets the device time zone if it is an American or Hawaiian zone with a proper short name,
     * otherwise Eastern time.
     * @return the time zone to display times in
     */
    public static TimeZone getDisplayTimeZone() {
        final TimeZone zone = TimeZone.getDefault();
        final String id = zone.getID();
        final String displayName = zone.getDisplayName(false, TimeZone.SHORT);
        // The name is read for standard time. A GMT-style name, or a zone outside America/ other
        // than Honolulu, such as Europe/London, falls back to America/New_York. America/Chicago is
        // returned as is.
        if (displayName == null || displayName.contains("GMT")) {
            LogHelper.w(TAG, ERROR_INVALID_TIME_ZONE_ID + id);
            LogHelper.w(TAG, ERROR_INVALID_TIME_ZONE_NAME + displayName);
        } else {
            if (id != null && (id.startsWith(TIMEZONE_PREFIX) || id.equals(TIMEZONE_ID_HAWAII))) {
                return zone;
            }
        }
        return TimeZone.getTimeZone(TIMEZONE_ID_EASTERN);
    }

    public static Calendar getEasternTimeCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID_EASTERN));
    }

    public static SimpleDateFormat getEasternTimeDateFormat(String format) {
        // Each call builds a new formatter, so callers never share one instance. Locale.US keeps
        // month and AM/PM text in English for parsing.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_EASTERN));
        return formatter;
    }

    /**
     * Gets the date for today.  For the bulk of use, when calculating the dates for APIs/sources, "today" also incorporates the "start of day" hour
     * configuration as to which date is actually "today".  For example, if "start of day" is 3 (3am), then {@link DateUtil#getToday()} will return
     * yesterday's date if the current (Eastern) hour is 2am.
     * @return the "today" date, taking into account start-of-day hour configuration
     */
    public static Calendar getToday() {
        // Subtracts each hour, minute and second token of the start-of-day setting from the
        // current Eastern time. With "3:30", a 2:00 Eastern clock gives 22:30 of the previous day.
        // The time of day is not cleared. An empty setting leaves the current time, and a
        // non-numeric token throws NumberFormatException.
        Calendar today = DateUtil.getEasternTimeCalendar();
        final String startOfDay = BTSApplication.getInstance().getStartOfDay();
        final StringTokenizer startOfDayTokens = new StringTokenizer(startOfDay, ":");
        if (startOfDayTokens.hasMoreTokens()) { // hours
            int hours = Integer.parseInt(startOfDayTokens.nextToken()) * -1;
            today.add(Calendar.HOUR_OF_DAY, hours);
        }
        if (startOfDayTokens.hasMoreTokens()) { // minutes
            final int minutes = Integer.parseInt(startOfDayTokens.nextToken()) * -1;
            if (minutes != 0) {
                today.add(Calendar.MINUTE, minutes);
            }
        }
        if (startOfDayTokens.hasMoreTokens()) { // seconds
            final int seconds = Integer.parseInt(startOfDayTokens.nextToken()) * -1;
            if (seconds != 0) {
                today.add(Calendar.SECOND, seconds);
            }
        }
        return today;
    }
}
