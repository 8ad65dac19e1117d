package com.brivovex.mobile.android.fantasy.bts.util;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents a valid date range to be checked against a specific Calendar.
 */
public class DateRange {

    /**
     * The type is stored as given; the constructor does not check it against these two values.
     */
    public static final int RANGE_TYPE_OUT = 0;
    public static final int RANGE_TYPE_IN = 1;

    private static final String EXCEPTION_INVALID_START_OR_END_DATE_PARAMETER = "Given start and end parameters must not be null!";
    private static final String TAG = DateRange.class.getSimpleName();
    private static final String FAILED_TO_PARSE_START_END_DATE_VALUES = "Failed to parse start date %s and/or end date %s.";
    private static final String EXCEPTION_FAILED_TO_PARSE_DATE_STRINGS = "Given start and/or end parameters did not match format %s.";
    private Calendar _start;
    private Calendar _end;
    private int _type;

    /**
     * Initializes a new DateRange with the given start, end, and type. All values are required, and start and end
     * must match the {@link DateUtil#FORMAT_DATE_RANGES} pattern. 
     * @param start the start date, a String formatted according to the {@link DateUtil#FORMAT_DATE_RANGES} format
     *     representing the starting point of this date range
     * @param end the end date,a String formatted according to the {@link DateUtil#FORMAT_DATE_RANGES} format
     *     representing the ending point of this date range
     * @param type the type of date range, {@link DateRange#RANGE_TYPE_IN} or {@link DateRange#RANGE_TYPE_OUT}
     */
    public DateRange(String start, String end, int type) {
        // Both bounds are required; null or empty input fails before parsing.
        if (start == null || start.length() == 0 || end == null || end.length() == 0) {
            throw new IllegalArgumentException(EXCEPTION_INVALID_START_OR_END_DATE_PARAMETER);
        }
        // Parsing is done in Eastern time with the yyyyMMdd pattern, so each bound names a whole
        // Eastern calendar day.
        SimpleDateFormat formatter = DateUtil.getEasternTimeDateFormat(DateUtil.FORMAT_DATE_RANGES);
        Date startDate, endDate;
        try {
            startDate = formatter.parse(start);
            endDate = formatter.parse(end);
            _start = DateUtil.getEasternTimeCalendar();
            _start.setTime(startDate);
            // The start is moved to 00:00:00.000 of its day, so the whole start day is in range.
            _start.set(Calendar.HOUR_OF_DAY, _start.getActualMinimum(Calendar.HOUR_OF_DAY));
            _start.set(Calendar.MINUTE, _start.getActualMinimum(Calendar.MINUTE));
            _start.set(Calendar.SECOND, _start.getActualMinimum(Calendar.SECOND));
            _start.set(Calendar.MILLISECOND, _start.getActualMinimum(Calendar.MILLISECOND));
            LogHelper.d(TAG, "Start date string " + start  + " formatted to date " + _start.getTimeInMillis());
            
            _end = DateUtil.getEasternTimeCalendar();
            _end.setTime(endDate);
            // Move to the next day's midnight and then back 1 ms, so the end is 23:59:59.999 of
            // the given end day. The end day is then inside the range, and a range with the same
            // start and end day spans one full day.
            _end.add(Calendar.DAY_OF_MONTH, 1); // This is forward one day so we can know start/end within range.
            _end.set(Calendar.HOUR_OF_DAY, _end.getActualMinimum(Calendar.HOUR_OF_DAY));
            _end.set(Calendar.MINUTE, _end.getActualMinimum(Calendar.MINUTE));
            _end.set(Calendar.SECOND, _end.getActualMinimum(Calendar.SECOND));
            _end.set(Calendar.MILLISECOND, _end.getActualMinimum(Calendar.MILLISECOND));
            _end.add(Calendar.MILLISECOND, -1); // Lower by one ms so we know start/end within range.
            LogHelper.d(TAG, "End date string " + end + " formatted to date " + _end.getTimeInMillis());
            
            _type = type;
        } catch (ParseException e) {
            LogHelper.e(TAG, String.format(FAILED_TO_PARSE_START_END_DATE_VALUES, start, end), e);
            // Only ParseException is converted; the caller gets an IllegalArgumentException naming
            // the expected pattern.
            throw new IllegalArgumentException(String.format(EXCEPTION_FAILED_TO_PARSE_DATE_STRINGS, DateUtil.FORMAT_DATE_RANGES), e);
        }
    }

    /**
     * Gets the start date represented by this DateRange.
     * @return the internal date representing the beginning of this DateRange
     */
    public Calendar getStartDate() {
        // Returns the internal instance, so changing it changes this range.
        return _start;
    }

    /**
     * Gets the end date represented by this DateRange.
     * @return the internal date representing the end of this DateRange
     */
    public Calendar getEndDate() {
        return _end;
    }

    /**
     * Gets the type of DateRange this is.
     * @return the DateRange type, {@link DateRange#RANGE_TYPE_IN} or {@link DateRange#RANGE_TYPE_OUT}
     */
    public int getType() {
        return _type;
    }

    /**
     * Gets a cloned Calendar adjusted to this DateRange's bounds.
     * @param cal the Calendar to get an adjusted clone from
     * @return the cloned Calendar
     */
    public Calendar getAdjustedCalendar(Calendar cal) {
        // Works on a clone so the caller's calendar is left untouched. Values outside the range
        // are clamped to the nearest bound, and values inside pass through unchanged.
        Calendar tmp = (Calendar) cal.clone();
        long dayInMillis = tmp.getTimeInMillis();
        long start = _start.getTimeInMillis();
        long end = _end.getTimeInMillis();
        if (dayInMillis < start) {
            tmp.setTimeInMillis(start);
        } else if (dayInMillis > end) {
            tmp.setTimeInMillis(end);
        } else {
            LogHelper.d(TAG, "Given calendar is within this range's start and end dates and will not be adjusted.");
        }
        return tmp;
    }
}
