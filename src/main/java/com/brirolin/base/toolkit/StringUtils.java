/*
 * isEmpty treats null as empty; equalsIgnoreCase is true for two nulls but false for null and a
 * string.
 */
package com.brirolin.base.toolkit;

/**
 * Null-safe string checks of the toolkit.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
