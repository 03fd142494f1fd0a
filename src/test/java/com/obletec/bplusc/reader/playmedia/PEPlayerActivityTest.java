package com.obletec.bplusc.reader.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PEPlayerActivityTest
{
    @Test
    public void playsTheUrlItIsGiven()
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1/video/index.m3u8");
        intent.putExtras(bundle);

        // setup() takes the activity through create, start and resume, so the "url" extra has
        // already reached the video view when the assertions run.
        PEPlayerActivity player = Robolectric.buildActivity(PEPlayerActivity.class, intent).setup().get();

        // Once created, the activity is the one returned by the static Instance().
        assertEquals(player, PEPlayerActivity.Instance());
        assertEquals("http://127.0.0.1/video/index.m3u8",
                Shadows.shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void closesWithoutAnAddress()
    {
        // With no "url" extra at all, the activity finishes itself during setup.
        PEPlayerActivity player = Robolectric.buildActivity(PEPlayerActivity.class, new Intent()).setup().get();

        assertTrue(player.isFinishing());
    }
}
