/*
 * Process-wide on/off switch held in a volatile static; it starts off and is not persisted, so it
 * resets on every process start.
 */
package com.telvador.arcore3dscanner.ui;

/**
 * Whether developer mode is on. With it on, ProfileDefaults also writes the developer-only
 * profiles.
 */
public class DeveloperMode
{
    private static volatile boolean enabled = false;

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean on)
    {
        enabled = on;
    }
}
