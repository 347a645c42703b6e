package com.teltatix.sdk.util;

public class StringUtils {

    public static String removeTrailingSlash(String value) {
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }
}
