package com.obletec.bplusc.preferences;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * The settings of the readers, kept with the other settings of PreferenceStore.
 */
public class ReaderPreferences extends PreferenceStore
{
    public static boolean isOfflineMode()
    {
        return isOffline();
    }

    public static int getReadMode()
    {
        return getSettingPlayMode();
    }

    public static void setReadMode(int mode)
    {
        setSettingPlayMode(mode);
    }

    /**
     * Whether the screen stays on while reading.
     */
    public static boolean getScreenSetting()
    {
        // False while the store has no preferences.
        return preferences != null && preferences.getBoolean("reader_screen_on", false);
    }

    /**
     * Whether the volume keys turn pages.
     */
    public static boolean getVolumeSetting()
    {
        return preferences != null && preferences.getBoolean("reader_volume_keys", false);
    }

    /**
     * Whether a change of format lays the book out again at once.
     */
    public static boolean isAutoLayout()
    {
        // Defaults to true, also while the store has no preferences.
        return preferences == null || preferences.getBoolean("reader_auto_layout", true);
    }

    public static void setLineSpaceLevel(int level)
    {
        putLevel("setting_line_space_level", level);
    }

    public static int getLineSpaceLevel()
    {
        // The level defaults to 0, also while the store has no preferences.
        return preferences == null ? 0 : preferences.getInt("setting_line_space_level", 0);
    }

    public static int getParagraphSpaceLevel()
    {
        return preferences == null ? 0 : preferences.getInt("setting_paragraph_space_level", 0);
    }

    public static void setParagraphSpaceLevel(int level)
    {
        putLevel("setting_paragraph_space_level", level);
    }

    public static void setVerticalSpaceLevel(int level)
    {
        putLevel("setting_vertical_space_level", level);
    }

    public static int getVerticalSpaceLevel()
    {
        return preferences == null ? 0 : preferences.getInt("setting_vertical_space_level", 0);
    }

    public static void setHorizontalSpaceLevel(int level)
    {
        putLevel("setting_horizontal_space_level", level);
    }

    public static int getHorizontalSpaceLevel()
    {
        return preferences == null ? 0 : preferences.getInt("setting_horizontal_space_level", 0);
    }

    private static void putLevel(String key, int level)
    {
        // Without an editor the value is dropped; even with one, nothing is stored until save().
        if (editor != null)
        {
            editor.putInt(key, level);
        }
    }

    public static boolean save()
    {
        // Writes what the setters staged and returns the result of commit.
        return commit();
    }
}
