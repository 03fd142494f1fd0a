package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The upgrade screen offers the new version with the server's message; an optional upgrade is
 * skipped silently the first three times.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest
{
    @After
    public void tearDown()
    {
        UpgradeDialog.isDialogShowing = false;
    }

    private UpgradeDialog open(int type)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        return Robolectric.buildActivity(UpgradeDialog.class, intent).setup().get();
    }

    @Test
    public void newVersionIsOfferedWithTheServerMessage()
    {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.setUpdateMessage("Version 2.0\r\nFaster pages");
        PreferenceStore.commit();
        open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        assertEquals("Version 2.0\nFaster pages\n", text.getText().toString());
    }

    @Test
    public void optionalUpgradeIsSkippedUntilTheFourthTime()
    {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.setUpdateCounter("3");
        PreferenceStore.commit();
        UpgradeDialog first = open(2);
        assertEquals(UpgradeDialog.RESULT_SKIP, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());
        assertEquals("4", PreferenceStore.getUpdateCounter());

        UpgradeDialog fourth = open(2);
        assertFalse(fourth.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
