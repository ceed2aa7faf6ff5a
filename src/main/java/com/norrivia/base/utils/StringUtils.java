package com.norrivia.base.utils;

import java.util.regex.Pattern;

/**
 * Checks and formats for user-entered strings.
 */
public class StringUtils {

    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUM_AND_LETTER = Pattern.compile("^[A-Za-z0-9]*$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern POSITIVE_INTEGER = Pattern.compile("^[1-9]\\d*$");

    /** An 11-digit mainland mobile number, e.g. "13812345678". */
    public static boolean isMobilePhone(String s) {
        return s != null && MOBILE_PHONE.matcher(s).matches();
    }

    /** Only ASCII letters and digits (an empty string has no other character). */
    public static boolean isNumAndLetter(String s) {
        return s != null && NUM_AND_LETTER.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** "1", "25"; not "0", "01", "1.5" or "-3". */
    public static boolean isPositiveInteger(String s) {
        return s != null && POSITIVE_INTEGER.matcher(s).matches();
    }

    /** "13812345678" becomes "138****5678"; anything shorter than 11 characters is returned as is. */
    public static String hidePhoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
