/*
 * Each method forwards tag and message unchanged to the matching android.util.Log level, so
 * messages follow that API's rules on tags and length.
 */
package com.huawei.hms.objreconstructsdk.t;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log. The flag of the three-argument forms is the
 * caller's; every message is written the same way.
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Same output as the two-argument form.
     */
    public static void info(String tag, String msg, boolean flag) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, boolean flag) {
        Log.e(tag, msg);
    }
}
