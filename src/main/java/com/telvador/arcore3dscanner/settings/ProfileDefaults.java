/*
 * Writes scan profiles into the app's default SharedPreferences as flat keys, where each setting
 * key is a string resource with a profile index appended and the number of profiles is kept under
 * KEY_PROFILES_COUNT. addDefaultProfiles writes a full numbered set starting at index 0, adding
 * several profiles only in developer mode, and then selects one of them by its display name.
 * addOnlineProfile and resetOnlineProfiles each append one profile at the current count, then
 * raise the count and set a version number. resetOnlineProfiles first removes matching profiles
 * through ProfileManager and reads the count only after that.
 */
package com.telvador.arcore3dscanner.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvador.arcore3dscanner.R;
import com.telvador.arcore3dscanner.ui.DeveloperMode;

import java.util.ArrayList;

public class ProfileDefaults
{
    /**
     * Rewrites profiles from index 0 upward and overwrites any keys already stored at those
     * indices. Keys above the new count are not removed. With developer mode off, four profiles
     * are written: face 0, single room 1, large interior 2 and exterior 3, so the count is 4. With
     * it on, nine are written: dataset, face, photo, floorplan, point cloud, object, single room,
     * large interior and exterior, at 0 to 8, so the count is 9.
     */
    public static void addDefaultProfiles(Context context)
    {
        // Read once, so every block sees the same answer. Besides gating blocks, it is also stored
        // as the pref_slow value of the dataset, photo and single room profiles.
        boolean optActivated = DeveloperMode.isEnabled();
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Index of the next profile to write. Each block writes its keys at i and then increments
        // it, which keeps the indices contiguous whichever optional blocks are skipped. Dropping
        // an increment would make the next block overwrite the previous one.
        int i = 0;

        // dataset
        if (optActivated)
        {
            pref.putBoolean(context.getString(R.string.pref_offset) + i, false);
            pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
            pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
            // Inside this block optActivated is always true, so this stores true.
            pref.putBoolean(context.getString(R.string.pref_slow) + i, optActivated);
            pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
            pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
            pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.mode_dataset));
            // Mode values are plain literals rather than resources. resetOnlineProfiles compares
            // against "realtime" and "online" literally, so renaming a mode here changes which
            // profiles it removes.
            pref.putString(context.getString(R.string.pref_mode) + i, "dataset");
            pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
            pref.putString(context.getString(R.string.pref_limit) + i, "4");
            pref.putString(context.getString(R.string.pref_noise) + i, "9");
            pref.putString(context.getString(R.string.pref_decimation) + i, "1");
            pref.putString(context.getString(R.string.pref_textures) + i, "4");
            i++;
        }

        // face mode
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
        pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.mode_face));
        pref.putString(context.getString(R.string.pref_mode) + i, "face");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
        pref.putString(context.getString(R.string.pref_limit) + i, "4");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "1");
        pref.putString(context.getString(R.string.pref_textures) + i, "4");
        i++;

        // photo mode
        if (optActivated)
        {
            pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
            pref.putBoolean(context.getString(R.string.pref_fullhd) + i, true);
            pref.putBoolean(context.getString(R.string.pref_photo) + i, true);
            pref.putBoolean(context.getString(R.string.pref_slow) + i, optActivated);
            pref.putBoolean(context.getString(R.string.pref_clear) + i, false);
            pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
            pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.photo_mode));
            pref.putString(context.getString(R.string.pref_mode) + i, "realtime");
            pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
            pref.putString(context.getString(R.string.pref_limit) + i, "4");
            pref.putString(context.getString(R.string.pref_noise) + i, "9");
            pref.putString(context.getString(R.string.pref_decimation) + i, "1");
            pref.putString(context.getString(R.string.pref_textures) + i, "4");
            i++;
        }

        // floorplan
        if (optActivated)
        {
            pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
            pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
            pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
            pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
            pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
            pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
            pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.export_floorplan));
            pref.putString(context.getString(R.string.pref_mode) + i, "exp_floorplan");
            pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
            pref.putString(context.getString(R.string.pref_limit) + i, "4");
            pref.putString(context.getString(R.string.pref_noise) + i, "9");
            pref.putString(context.getString(R.string.pref_decimation) + i, "1");
            pref.putString(context.getString(R.string.pref_textures) + i, "4");
            i++;
        }

        // point cloud export
        if (optActivated)
        {
            pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
            pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
            pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
            pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
            pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
            pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
            pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.export_pointcloud));
            pref.putString(context.getString(R.string.pref_mode) + i, "exp_pointcloud");
            pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
            pref.putString(context.getString(R.string.pref_limit) + i, "4");
            pref.putString(context.getString(R.string.pref_noise) + i, "9");
            pref.putString(context.getString(R.string.pref_decimation) + i, "1");
            pref.putString(context.getString(R.string.pref_textures) + i, "4");
            i++;
        }

        // scan object
        if (optActivated)
        {
            pref.putBoolean(context.getString(R.string.pref_offset) + i, false);
            pref.putBoolean(context.getString(R.string.pref_fullhd) + i, true);
            pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
            pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
            pref.putBoolean(context.getString(R.string.pref_clear) + i, false);
            pref.putBoolean(context.getString(R.string.pref_poisson) + i, true);
            // The "0.5 cm" label and the resolution value below are separate literals and are not
            // derived from each other. Changing one does not update the other.
            pref.putString(context.getString(R.string.pref_name) + i, "0.5 cm - " + context.getString(R.string.scan_object));
            pref.putString(context.getString(R.string.pref_mode) + i, "realtime");
            // This value starts with "0.00", so resetOnlineProfiles treats this realtime profile
            // as one to remove.
            pref.putString(context.getString(R.string.pref_resolution) + i, "0.005");
            pref.putString(context.getString(R.string.pref_limit) + i, "2");
            pref.putString(context.getString(R.string.pref_noise) + i, "9");
            pref.putString(context.getString(R.string.pref_decimation) + i, "1");
            pref.putString(context.getString(R.string.pref_textures) + i, "1");
            i++;
        }

        // scan single room
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, true);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        // Unlike the blocks gated by optActivated, this profile is always written. Its slow flag
        // is true only in developer mode.
        pref.putBoolean(context.getString(R.string.pref_slow) + i, optActivated);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, true);
        pref.putString(context.getString(R.string.pref_name) + i, "2 cm - " + context.getString(R.string.scan_single_room));
        pref.putString(context.getString(R.string.pref_mode) + i, "realtime");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.02");
        pref.putString(context.getString(R.string.pref_limit) + i, "4");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "10");
        pref.putString(context.getString(R.string.pref_textures) + i, "4");
        i++;

        // scan large interior
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
        pref.putString(context.getString(R.string.pref_name) + i, "4 cm - " + context.getString(R.string.scan_large_interior));
        pref.putString(context.getString(R.string.pref_mode) + i, "realtime");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.04");
        pref.putString(context.getString(R.string.pref_limit) + i, "4");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "10");
        pref.putString(context.getString(R.string.pref_textures) + i, "4");
        i++;

        // scan exterior
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
        pref.putString(context.getString(R.string.pref_name) + i, "8 cm - " + context.getString(R.string.scan_exterior));
        pref.putString(context.getString(R.string.pref_mode) + i, "realtime");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.08");
        // Exterior differs from the interior profiles only in its resolution, limit and textures
        // values. It uses "100" and "-1" where the others use "4" and "4".
        pref.putString(context.getString(R.string.pref_limit) + i, "100");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "10");
        pref.putString(context.getString(R.string.pref_textures) + i, "-1");
        i++;

        // The selection is by display name, so this must equal exactly the pref_name written for
        // the large interior profile above. If that label changes in only one place, the stored
        // selection will match no profile. Both the dataset and the scan selections point to the
        // same profile.
        String name = "4 cm - " + context.getString(R.string.scan_large_interior);
        pref.putString(context.getString(R.string.selected_dataset), name);
        pref.putString(context.getString(R.string.selected_scan), name);
        // The count is set to the number of blocks actually written: 4 or 9. apply updates the
        // in-memory preferences at once and writes them to disk in the background.
        pref.putInt("KEY_PROFILES_COUNT", i);
        pref.apply();
    }

    /**
     * Appends at index equal to the stored count, or 0 if none is stored. For example, after a
     * default run with developer mode off, the count is 4, so this writes index 4 and stores a
     * count of 5. Calling it twice appends two identical online profiles.
     */
    public static void addOnlineProfile(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor pref = prefs.edit();
        int i = prefs.getInt("KEY_PROFILES_COUNT", 0);
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
        pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.mode_online));
        pref.putString(context.getString(R.string.pref_mode) + i, "online");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.08");
        pref.putString(context.getString(R.string.pref_limit) + i, "100");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "10");
        pref.putString(context.getString(R.string.pref_textures) + i, "-1");
        pref.putInt("KEY_PROFILES_COUNT", i + 1);
        // Version 1 marks that this online profile was appended. resetOnlineProfiles stores 2.
        pref.putInt("KEY_PROFILES_VERSION", 1);
        pref.apply();
    }

    /**
     * Removes every realtime profile whose resolution text starts with "0.00" and every online
     * profile, then appends one online profile named with the scan_object string.
     */
    public static void resetOnlineProfiles(Context context)
    {
        ArrayList<ProfileManager.ProfileEntry> p = ProfileManager.getProfiles(context, ProfileManager.ProfileFilter.ALL);
        // Walks the list from the end. If removing index i shifts later stored entries down, the
        // entries still to be visited, all below i, keep the indices they had in this snapshot
        // list.
        for (int i = p.size() - 1; i >= 0; i--)
        {
            ProfileManager.ProfileEntry pk = p.get(i);
            // compareTo returning 0 is an exact string match. The resolution test is textual:
            // "0.005" matches, while "0.02", "0.04" and "0.08" do not. Any profile in online mode
            // is removed whatever its resolution.
            if (((pk.mode.compareTo("realtime") == 0) && (pk.resolution.startsWith("0.00"))) || (pk.mode.compareTo("online") == 0))
                ProfileManager.removeProfile(context, i);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor pref = prefs.edit();
        // The count is read only after the removals, so the new entry is written at whatever count
        // ProfileManager leaves stored. For example, nine developer-mode defaults plus one online
        // profile give 10; removing the object and online profiles should leave 8, so this entry
        // goes to index 8.
        int i = prefs.getInt("KEY_PROFILES_COUNT", 0);
        pref.putBoolean(context.getString(R.string.pref_offset) + i, true);
        pref.putBoolean(context.getString(R.string.pref_fullhd) + i, false);
        pref.putBoolean(context.getString(R.string.pref_photo) + i, false);
        pref.putBoolean(context.getString(R.string.pref_slow) + i, false);
        pref.putBoolean(context.getString(R.string.pref_clear) + i, true);
        pref.putBoolean(context.getString(R.string.pref_poisson) + i, false);
        // The name comes from the scan_object resource, but the mode is "online" with
        // exterior-like values. It is therefore removed by a later call of this method.
        pref.putString(context.getString(R.string.pref_name) + i, context.getString(R.string.scan_object));
        pref.putString(context.getString(R.string.pref_mode) + i, "online");
        pref.putString(context.getString(R.string.pref_resolution) + i, "0.08");
        pref.putString(context.getString(R.string.pref_limit) + i, "100");
        pref.putString(context.getString(R.string.pref_noise) + i, "9");
        pref.putString(context.getString(R.string.pref_decimation) + i, "10");
        pref.putString(context.getString(R.string.pref_textures) + i, "-1");
        pref.putInt("KEY_PROFILES_COUNT", i + 1);
        // Version 2 separates this state from the version 1 stored by addOnlineProfile.
        pref.putInt("KEY_PROFILES_VERSION", 2);
        pref.apply();
    }
}
