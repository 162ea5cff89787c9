/*
 * Reads and removes string entries in named private preference files, always opened through the
 * context held by ReconstructApplication.
 */
package com.huawei.hms.objreconstructsdk.t;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;

/**
 * Named shared preferences files of the app context.
 */
public class BackupStorage {
    /**
     * Needs ReconstructApplication.setAppContext to have run first, since a null stored context
     * makes this call throw.
     */
    private static SharedPreferences preferences(String name) {
        return ReconstructApplication.getInstance().getAppContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defaultValue) {
        return preferences(name).getString(key, defaultValue);
    }

    public static void remove(String name, String key) {
        // apply writes to disk in the background, but the removal is visible at once to later
        // reads in this process.
        preferences(name).edit().remove(key).apply();
    }
}
