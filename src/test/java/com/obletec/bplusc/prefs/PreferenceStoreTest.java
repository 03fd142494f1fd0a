package com.obletec.bplusc.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings written through PreferenceStore are there again after a restart (a new init); a value
 * only staged by a setter needs commit() to last.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest
{
    @Test
    public void committedSettingsSurviveRestart()
    {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
        PreferenceStore.setNightMode(true);
        PreferenceStore.setLastVersion("2.1");
        PreferenceStore.setFontSize(24);
        PreferenceStore.commit();
        PreferenceStore.setStatusBarHeight(50);

        PreferenceStore.preferences = null;
        PreferenceStore.editor = null;
        PreferenceStore.init(app);

        assertTrue(PreferenceStore.isNightMode());
        assertEquals("2.1", PreferenceStore.getLastVersion());
        assertEquals(24, PreferenceStore.getFontSize());
        assertEquals(38, PreferenceStore.getStatusBarHeight());
    }
}
