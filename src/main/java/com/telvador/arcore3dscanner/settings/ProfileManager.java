/*
 * Treats the default shared preferences as an array of profiles. Each field of a profile is stored
 * under that field's preference key with the index appended, and KEY_PROFILES_COUNT holds the
 * length. getProfiles reads the mode and resolution of each index in turn, and removeProfile
 * shifts later entries down to close the gap, so both rely on indices 0 to count-1 being filled.
 */
package com.telvador.arcore3dscanner.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvador.arcore3dscanner.R;

import java.util.ArrayList;

/**
 * Reads and removes the scanning profiles that ProfileDefaults writes into the default shared
 * preferences, one set of keys per index below KEY_PROFILES_COUNT.
 */
public class ProfileManager
{
    public enum ProfileFilter
    {
        ALL
    }

    public static class ProfileEntry
    {
        public String mode;
        public String resolution;
    }

    /**
     * Every per-profile field must be listed in one of these two arrays, or removeProfile will
     * neither shift it nor clear it, leaving stale values behind.
     */
    private static final int[] BOOLEAN_KEYS = {R.string.pref_offset, R.string.pref_fullhd, R.string.pref_photo,
            R.string.pref_slow, R.string.pref_clear, R.string.pref_poisson};
    private static final int[] STRING_KEYS = {R.string.pref_name, R.string.pref_mode, R.string.pref_resolution,
            R.string.pref_limit, R.string.pref_noise, R.string.pref_decimation, R.string.pref_textures};

    /**
     * Returns the stored profiles in index order.
     */
    public static ArrayList<ProfileEntry> getProfiles(Context context, ProfileFilter filter)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<ProfileEntry> profiles = new ArrayList<>();
        // A missing count reads as 0, which gives an empty list.
        int count = prefs.getInt("KEY_PROFILES_COUNT", 0);
        for (int i = 0; i < count; i++)
        {
            ProfileEntry entry = new ProfileEntry();
            // The key is the resource string with the index appended, e.g. if pref_mode were
            // "mode", index 2 would read "mode2"; a missing key gives "".
            entry.mode = prefs.getString(context.getString(R.string.pref_mode) + i, "");
            entry.resolution = prefs.getString(context.getString(R.string.pref_resolution) + i, "");
            profiles.add(entry);
        }
        return profiles;
    }

    /**
     * Removes the profile at index: every later profile moves down one index with all its keys,
     * the last index is cleared and the count drops by one.
     */
    public static void removeProfile(Context context, int index)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor pref = prefs.edit();
        int count = prefs.getInt("KEY_PROFILES_COUNT", 0);
        // Copies index i+1 into index i for every later profile, e.g. with count 4 and index 1,
        // profile 2 moves to 1 and profile 3 moves to 2.
        for (int i = index; i < count - 1; i++)
        {
            // Reads come from prefs, not from the pending editor, so each copy sees the values as
            // they were before this call; absent fields copy as false or "".
            for (int key : BOOLEAN_KEYS)
                pref.putBoolean(context.getString(key) + i, prefs.getBoolean(context.getString(key) + (i + 1), false));
            for (int key : STRING_KEYS)
                pref.putString(context.getString(key) + i, prefs.getString(context.getString(key) + (i + 1), ""));
        }
        // After the shift, the last index duplicates the one before it, so all of its keys are
        // removed.
        for (int key : BOOLEAN_KEYS)
            pref.remove(context.getString(key) + (count - 1));
        for (int key : STRING_KEYS)
            pref.remove(context.getString(key) + (count - 1));
        pref.putInt("KEY_PROFILES_COUNT", count - 1);
        // apply commits every put and remove together and writes to disk in the background; reads
        // right after see the new values in memory.
        pref.apply();
    }
}
