/*
 * Checks how ProfileDefaults writes scan profiles into the default shared preferences. Each
 * profile setting is stored under its key string from resources with the profile index appended,
 * while KEY_PROFILES_COUNT and KEY_PROFILES_VERSION are plain keys. setUp turns DeveloperMode off,
 * so each test starts from the smaller default set unless it turns developer mode on. The tests
 * follow adding the defaults, appending the online profile, and resetting online profiles, which
 * renumbers the profiles that remain.
 */
package com.telvador.arcore3dscanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvador.arcore3dscanner.R;
import com.telvador.arcore3dscanner.ui.DeveloperMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileDefaultsTest
{
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        DeveloperMode.setEnabled(false);
    }

    /**
     * For pref_name and index 2 it reads the preference named by the pref_name string followed by
     * "2"; a missing entry gives null.
     */
    private String value(int key, int index)
    {
        return prefs.getString(context.getString(key) + index, null);
    }

    /**
     * Without developer mode there are four profiles, and the one at index 2 is both the selected
     * dataset and the selected scan.
     */
    @Test
    public void defaultsWithoutDeveloperModeSelectLargeInterior()
    {
        ProfileDefaults.addDefaultProfiles(context);

        assertEquals(4, prefs.getInt("KEY_PROFILES_COUNT", 0));
        assertEquals("face", value(R.string.pref_mode, 0));
        assertEquals("4 cm - Scan large interior", value(R.string.pref_name, 2));
        assertEquals(value(R.string.pref_name, 2), prefs.getString(context.getString(R.string.selected_dataset), null));
        assertEquals(value(R.string.pref_name, 2), prefs.getString(context.getString(R.string.selected_scan), null));
    }

    /**
     * With developer mode there are nine profiles, and a dataset profile takes index 0, which
     * moves face to index 1.
     */
    @Test
    public void defaultsWithDeveloperModeAddDeveloperProfiles()
    {
        DeveloperMode.setEnabled(true);
        ProfileDefaults.addDefaultProfiles(context);

        assertEquals(9, prefs.getInt("KEY_PROFILES_COUNT", 0));
        assertEquals("dataset", value(R.string.pref_mode, 0));
        assertEquals("face", value(R.string.pref_mode, 1));
    }

    /**
     * After four defaults the online profile goes to index 4, raising the count to 5 and the
     * version to 1.
     */
    @Test
    public void addOnlineProfileAppendsAtCount()
    {
        ProfileDefaults.addDefaultProfiles(context);
        ProfileDefaults.addOnlineProfile(context);

        assertEquals("online", value(R.string.pref_mode, 4));
        assertEquals(5, prefs.getInt("KEY_PROFILES_COUNT", 0));
        assertEquals(1, prefs.getInt("KEY_PROFILES_VERSION", 0));
    }

    /**
     * Nine developer defaults plus the online one make 10. Reset drops two and appends one online
     * profile, so 10 - 2 + 1 = 9, and later profiles move down. Index 9 must have no mode key
     * left, so the old last slot is cleared rather than left behind.
     */
    @Test
    public void resetDropsOnlineAndFineObjectProfilesAndAppendsOne()
    {
        DeveloperMode.setEnabled(true);
        ProfileDefaults.addDefaultProfiles(context);
        ProfileDefaults.addOnlineProfile(context);

        ProfileDefaults.resetOnlineProfiles(context);

        assertEquals(9, prefs.getInt("KEY_PROFILES_COUNT", 0));
        String[] modes = {"dataset", "face", "realtime", "exp_floorplan", "exp_pointcloud", "realtime", "realtime",
                "realtime", "online"};
        for (int i = 0; i < modes.length; i++)
            assertEquals(modes[i], value(R.string.pref_mode, i));
        // The single room profile moved from 6 to 5 with all its keys.
        assertEquals("2 cm - Scan single room", value(R.string.pref_name, 5));
        assertEquals("10", value(R.string.pref_decimation, 5));
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_poisson) + 5, false));
        assertEquals("Scan object", value(R.string.pref_name, 8));
        assertFalse(prefs.contains(context.getString(R.string.pref_mode) + 9));
        assertEquals(2, prefs.getInt("KEY_PROFILES_VERSION", 0));
    }
}
