/*
 * Stores the ordered list of service base URLs as one comma-joined string in a private preference
 * file and splits it back into a list on read.
 */
package com.huawei.hms.objreconstructsdk.t;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service's base URLs, in the order they are tried, kept in the context's shared preferences.
 */
public class GrsUrlProvider {
    private static final String PREFS_NAME = "grs_urls";

    private static final String KEY_URLS = "urls";

    public static List<String> getUrls(Context context) {
        String urls = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_URLS, "");
        // Nothing stored gives a new empty ArrayList, while stored text gives a fixed-size
        // Arrays.asList view that rejects add and remove; e.g. "a,b" gives [a, b].
        return TextUtils.isEmpty(urls) ? new ArrayList<>() : Arrays.asList(urls.split(","));
    }

    /**
     * URLs must not contain commas, because the stored string is split on ',' when read back.
     */
    public static void setUrls(Context context, List<String> urls) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_URLS, TextUtils.join(",", urls))
                .apply();
    }
}
