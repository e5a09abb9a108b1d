/*
 * Formats Unix times given in seconds into strings, mostly in the shared static zone tz, turns
 * elapsed time into phrases such as "5 minutes ago", and converts strings between date patterns.
 * tz is read from a shared preference once, when the class is first loaded.
 * setGlobalTimeZoneCandidate only stores a pending zone id;
 * confirmGlobalTimeZoneCandidateAsNewGlobalTimeZone promotes it to the stored zone and to tz.
 * formatDateString, getCurrentDateString and convertDateStringFormat use the device default zone
 * instead of tz.
 */
package com.dralatix.common;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharePreferenceUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeExtensions {

    /**
     * Patterns for SimpleDateFormat; DATE_NEW_MEETING and DATE_EVENT_PAGE share one pattern, as do
     * MONTH_DAY_YEAR and DATE_ARTICLE.
     */
    public static final String GENERIC_DATE = "MMM d, yyyy - h:mm a";
    public static final String MONTH_DAY = "MMM d";
    public static final String SHORT_DAY_WEEK = "EEE";
    public static final String DEFAULT_DAY_FORMAT = "EEEEE MMMMM dd";
    public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String MONTH_DAY_YEAR = "MMM d, yyyy";
    public static final String HOUR_MIN_AM_OR_PM = "h:mm a";
    public static final String FULL_DAY_WEEK = "EEEE";
    public static final String HOUR_24_MIN = "k:mm";
    public static final String DATE_EVENT = "EEEE, MMM d, yyyy";
    public static final String DATE_NEW_MEETING = "EEE, MMM d";
    public static final String DATE_EVENT_PAGE = "EEE, MMM d";
    public static final String DATE_ARTICLE = "MMM d, yyyy";
    public static final String DATE_MY_NOTE = "yyyy-MM-dd, h:mm a";

    // Client's application timezone
    public static TimeZone tz = TimeZone.getTimeZone(QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, DateTimeExtensions.SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE));

    public DateTimeExtensions() {

    }

    /**
     * unixTime is in seconds, so 3600 with tz set to GMT gives "1:00 AM".
     */
    public static String formatTime(long unixTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(HOUR_MIN_AM_OR_PM);
        sdf.setTimeZone(tz);

        Date updated = new Date(unixTime * 1000);
        String unixTimeToString = sdf.format(updated);

        return unixTimeToString;
    }

    public static String formatTime(long unixTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(tz);

        Date updated = new Date(unixTime * 1000);
        String unixTimeToString = sdf.format(updated);

        return unixTimeToString;
    }

    /**
     * Returns whole seconds since the epoch as a string, truncated by the division, so 1999 ms
     * gives "1".
     */
    public static final String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
    
    public static String unixTimeFormat(long unixtime, SimpleDateFormat formatter){
    	return formatter.format(new Date(unixtime * 1000));
    }

    /**
     * Only the first ten characters are read, by position: year at 0-3, month at 5-6 and day at
     * 8-9, as in "2013-04-07". A shorter or non-numeric string throws from substring or parseInt,
     * while null or empty returns "". Time-of-day fields keep the current time, and both the
     * calendar and the formatter use the device default zone.
     */
    public static String formatDateString(String dateStr, String dateFormat) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        Calendar cal = Calendar.getInstance();// Creates calendar
        cal.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(0, 4))); // Sets year
        cal.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(5, 7)) - 1); // Sets month
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStr.substring(8, 10))); // Sets date
        Date date = cal.getTime();

        long unixtime = date.getTime() / 1000;
        SimpleDateFormat expectedDateFormat = new SimpleDateFormat(dateFormat);

        return unixTimeFormat(unixtime, expectedDateFormat);
    }

    public static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public static String showDelayedTimeFromDateTime(long unixTime, String dateFormat) {

        // The instant is split into fields in tz, and those wall-clock fields are then rebuilt
        // into a Date in the device default zone, which keeps the current seconds and milliseconds
        // from new Date(). The difference is therefore between tz wall-clock time and device
        // wall-clock time.
        Calendar mCal = Calendar.getInstance(tz);
        mCal.setTimeInMillis(unixTime * 1000);

        Date date = new Date();
        date.setYear(mCal.get(Calendar.YEAR) - 1900);
        date.setMonth(mCal.get(Calendar.MONTH));
        date.setDate(mCal.get(Calendar.DATE));
        date.setHours(mCal.get(Calendar.HOUR_OF_DAY));
        date.setMinutes(mCal.get(Calendar.MINUTE));
        // Math.abs treats past and future alike, so a time 90 seconds ahead also gives "1 minute
        // ago".
        long differenceInSeconds = Math.abs((System.currentTimeMillis() - date.getTime()) / 1000);

        String clockValue = "";
        long timeval = 0;

        // A difference of exactly zero matches no range and falls through to the formatted date.
        // 1-59 s show seconds, 60-3599 s whole minutes, and 3600-172799 s whole hours (7200 s
        // gives "2 hours ago"). Anything from 48 hours up shows formatTime(unixTime, dateFormat)
        // in tz.
        if (differenceInSeconds > 0 && differenceInSeconds < 60) {
            timeval = differenceInSeconds;
            if (timeval == 1) {
                clockValue += timeval + " second ago";
            } else {
                clockValue += timeval + " seconds ago";
            }
        } else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
            timeval = (differenceInSeconds / 60);
            if (timeval == 1) {
                clockValue += timeval + " minute ago";
            } else {
                clockValue += timeval + " minutes ago";
            }
        } else if (differenceInSeconds / 3600 >= 1 && differenceInSeconds / 3600 < 48) {
            timeval = differenceInSeconds / 3600;
            if (timeval == 1) {
                clockValue += timeval + " hour ago";
            } else {
                clockValue += timeval + " hours ago";
            }
        } else {
            clockValue = formatTime(unixTime, dateFormat);
        }

        return clockValue;
    }

    /**
     * fromTime and offset are milliseconds added together. There is no Math.abs and no tz field
     * rebuild here, so a creation time equal to now or in the future gives the formatted date.
     */
    public static String showDelayedTimeFromDateTimeForTwitter(long fromTime, int offset, String dateFormat) {
        long currentTime = System.currentTimeMillis();
        Date updated = new Date(fromTime + offset);
        long tweetCreateTime = updated.getTime();
        // Both sides are truncated to seconds before subtracting, so times 61,000 ms apart give 61
        // s, which is "1 minute ago".
        long differenceInSeconds = (currentTime / 1000) - (tweetCreateTime / 1000);
        String clockValue = "";
        long timeval = 0;

        if (differenceInSeconds > 0 && differenceInSeconds < 60) {
            timeval = differenceInSeconds;
            if (timeval == 1) {
                clockValue += timeval + " second ago";
            } else {
                clockValue += timeval + " seconds ago";
            }
        } else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
            timeval = differenceInSeconds / 60;
            if (timeval == 1) {
                clockValue += timeval + " minute ago";
            } else {
                clockValue += timeval + " minutes ago";
            }
        } else if (differenceInSeconds / 3600 >= 1 && differenceInSeconds / 3600 < 48) {
            timeval = differenceInSeconds / 3600;
            if (timeval == 1) {
                clockValue += timeval + " hour ago";
            } else {
                clockValue += timeval + " hours ago";
            }
        } else {
            clockValue = formatTime(tweetCreateTime / 1000, dateFormat);
        }
        return clockValue;
    }

    // converts from seconds to hh:mm:ss
    public static String getTimeString(int time) {
        // Whole days are not split out; hours carry them, so 90000 gives "25:00:00". For 3725,
        // hours is 1, minutes is 62 - 60 = 2 and seconds is 5, giving "01:02:05". Under one hour
        // only minutes and seconds print, so 125 gives "02:05".
        int hours, minutes, seconds, value, valueForDisplay;
        value = valueForDisplay = time;

        value /= 86400; // days
        int days = value;

        value = valueForDisplay / 3600; // hours + (days*24)
        hours = value; // whole days stay in the hours

        value = (valueForDisplay / 60) - (hours * 60); // minutes + (hours*60)
        minutes = value;

        value = valueForDisplay % 60;
        seconds = value;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Parses with fromFormat and reformats with toFormat, both in the device default zone. Any
     * parse failure is swallowed and returns "". For example, "2013-04-07" from "yyyy-MM-dd" to
     * "dd/MM/yyyy" gives "07/04/2013".
     */
    public static String convertDateStringFormat(String dateOrTime, String fromFormat, String toFormat) {

        SimpleDateFormat sdfOldFormat = new SimpleDateFormat(fromFormat);
        SimpleDateFormat sdfNewFormat = new SimpleDateFormat(toFormat);

        String result = "";
        try {
            Date aDate = sdfOldFormat.parse(dateOrTime);
            result = sdfNewFormat.format(aDate);
        } catch (Exception e) {
        }

        return result;
    }

    private static final String SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE = "globalTimeZone";
    private static final String SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE_CANDIDATE = "globalTimeZoneCandidate";

    public static void setGlobalTimeZoneCandidate(String timeZoneCandidate) {
        QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE_CANDIDATE, timeZoneCandidate);
    }

    /**
     * Returns false and changes nothing when no candidate is pending. Otherwise it saves the
     * candidate as the confirmed zone, applies it to tz at once so later calls use it, and clears
     * the candidate, so a repeat call returns false until a new one is set.
     */
    public static boolean confirmGlobalTimeZoneCandidateAsNewGlobalTimeZone() {
        String timeZoneCandidate = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE_CANDIDATE, "");
        if (TextUtils.isEmpty(timeZoneCandidate)) {
            return false;
        } else {
            QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE, timeZoneCandidate);
            tz = TimeZone.getTimeZone(timeZoneCandidate);
            QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, SHARE_PREFERENCE_KEY_GLOBAL_TIMEZONE_CANDIDATE, "");
            return true;
        }
    }
}
