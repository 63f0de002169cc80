/*
 * String helpers: an emptiness test and the formatting of server time stamps.
 */
package com.telrelix.huiworker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * Same null-or-empty rule as NullUtil.isStringEmpty; spaces are not trimmed.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Formats a time in unix seconds, as the server sends it, in the device's time zone.
     * Pattern codes: "1" date (yyyy-MM-dd); "8" date and time (yyyy-MM-dd HH:mm); "9" date and
     * time with dots (yyyy.MM.dd HH:mm), for the "start-end" ranges whose dash must stay the
     * separator; "10" and any other code the full timestamp (yyyy-MM-dd HH:mm:ss), as the photo
     * watermarks show it. Null, empty or non-numeric input gives "".
     */
    public static String getDateToString(String time, String type) {
        long seconds;
        try {
            // Long.parseLong also throws NumberFormatException for null, so this single catch
            // covers every unreadable input.
            seconds = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return "";
        }
        String pattern;
        switch (type) {
            case "1":
                pattern = "yyyy-MM-dd";
                break;
            case "8":
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case "9":
                pattern = "yyyy.MM.dd HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        // Seconds are turned into milliseconds for Date; for example, "0" with code "1" gives
        // 1970-01-01 in a UTC zone. A new formatter is made per call because SimpleDateFormat
        // keeps state between calls.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
