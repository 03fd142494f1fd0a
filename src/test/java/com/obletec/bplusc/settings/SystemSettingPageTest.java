package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page keeps each choice as it is made and can put them all back. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingPageTest
{
    /** As LocalMainActivity does at the start of the app. */
    @Before
    public void startOfTheApp()
    {
    }

    @Test
    public void choicesAreStoredAndRestored()
    {
        SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class).setup().get();
        // The sound setting is read first so the test holds whatever state an earlier test left;
        // only its flip is checked.
        boolean sound = PreferenceStore.isSoundButtonFlipPage();

        page.findViewById(R.id.setting_sound_button).performClick();
        page.findViewById(R.id.setting_screen_off_text).performClick();
        page.timeoutTenMinutesRadio.performClick();

        assertEquals(!sound, PreferenceStore.isSoundButtonFlipPage());
        // 600000 ms is the ten minutes of the radio just clicked.
        assertEquals(600000, PreferenceStore.getScreenOffTimeout());
        // Picking a timeout must leave the popup from the screen-off text closed.
        assertFalse(page.popupWindow.isShowing());

        page.restoreDefaultSettings();

        // After the restore, sound page-flip is off whatever it was before.
        assertFalse(PreferenceStore.isSoundButtonFlipPage());
        assertEquals(SystemSettingPage.DEFAULT_SCREEN_OFF_TIMEOUT, PreferenceStore.getScreenOffTimeout());
        assertTrue(PreferenceStore.isListeningBookContinuePlay());
    }

    @Test
    public void eyeProtectionPageStoresTheFilter()
    {
        EyeProtectionSettingPage page = Robolectric.buildActivity(EyeProtectionSettingPage.class).setup().get();

        page.findViewById(R.id.eye_protection_preset).performClick();

        assertEquals(40, PreferenceStore.getEyeProtectionBlueFilter());
        assertEquals(30, PreferenceStore.getEyeProtectionBrightness());
    }
}
