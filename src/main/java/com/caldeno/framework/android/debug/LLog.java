package com.caldeno.framework.android.debug;

import android.util.Log;

/**
 * Logcat shortcuts for the framework classes.
 */
public class LLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
