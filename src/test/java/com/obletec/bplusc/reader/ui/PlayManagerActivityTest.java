package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The play manager: a video plays only through the video plugin, which is asked for first. */
@RunWith(RobolectricTestRunner.class)
public class PlayManagerActivityTest
{
    @Test
    public void withoutThePluginItsDownloadIsOfferedAndNothingPlays()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayManagerActivity.class);
        intent.putExtra("URL", "rtsp://media.example/v/1.3gp");
        PlayManagerActivity activity = Robolectric.buildActivity(PlayManagerActivity.class, intent).setup().get();

        // The play URL gets the RTSP default port 554 filled in, while the video URL keeps the
        // link exactly as given.
        assertEquals("rtsp://media.example:554/v/1.3gp", activity.playUrl);
        assertEquals("rtsp://media.example/v/1.3gp", activity.videoUrl);
        // The open dialog is the offer to download the plugin.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing starts while the plugin is missing, so no player is launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
