package com.caldeno.framework.android.string;

public class StringUtil {

    // make upper case first character of the string
    public static String capitalize(String string) {
        // Null or empty returns empty, since substring(0, 1) needs at least one character.
        if (string == null || string.equals("")) {
            return "";
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }
}
