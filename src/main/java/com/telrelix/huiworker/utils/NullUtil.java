/*
 * Null-or-empty test for strings; a string of only spaces is not empty.
 */
package com.telrelix.huiworker.utils;

public class NullUtil {

    /**
     * True for null or "". Callers trim user input themselves.
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
