package com.selvora.common;

public class StringUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
