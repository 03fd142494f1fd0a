package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.obletec.bplusc.presenter.ServerFixture;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagementTest
{
    @Test
    public void listsThePluginsAndOpensTheOneTapped()
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
        PluginManagement screen = Robolectric.buildActivity(PluginManagement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.plugin_list);
        // Five rows. Row 1 opens plugin 0203's info, and row 3 opens the voice screen.
        assertEquals(5, list.getChildCount());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PluginInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals("0203", opened.getStringExtra("PLUGIN_ID_TAG"));

        list.getChildAt(3).performClick();
        assertEquals(TTSManagement.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
