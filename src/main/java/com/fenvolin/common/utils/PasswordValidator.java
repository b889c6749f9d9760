/*
 * Static helpers for form text: a password rule, an empty test, phone masking and null-to-empty.
 */
package com.fenvolin.common.utils;

import android.text.TextUtils;

public class PasswordValidator {
    /**
     * 6 to 12 letters and digits, with at least one of each.
     */
    public static boolean isValidPassword(String password) {
        // Lookaheads demand a letter and a digit, and the class and bounds fix charset and length:
        // abc123 passes, while abcdef and abc12 fail.
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,12}$");
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 13800000000 becomes 138****0000; expects 11 characters.
     */
    public static String maskPhoneNumber(String phone) {
        // A null phone, or one under seven characters, makes substring throw.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String formatText(String text) {
        return text == null ? "" : text;
    }
}
