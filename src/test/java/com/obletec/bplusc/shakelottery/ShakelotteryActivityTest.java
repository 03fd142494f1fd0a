package com.obletec.bplusc.shakelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;


import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * A shake draws the lottery with its sound: after the shake animation the result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakelotteryActivityTest
{
    /**
     * Builds an accelerometer reading with the given axes, handed straight to the detector rather
     * than through a sensor manager.
     */
    private static SensorEvent accel(float x, float y, float z)
    {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { x, y, z }).build();
    }

    @Test
    public void shakeOpensTheResultPage() throws Exception
    {
        // the app's start (which makes its folders) comes first; the store page's script then opens the shake page
        ServerFixture fixture = new ServerFixture();
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        fixture.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakelotteryActivity.class);
        intent.putExtra("rURL", "http://127.0.0.1:1/lottery/result");
        // Every media source reports 500 ms with no preparation delay, so the shadow player can
        // start the shake sound at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        ShakelotteryActivity activity = Robolectric.buildActivity(ShakelotteryActivity.class, intent).setup().get();

        // A resting reading, then 100 ms later a strong one on all three axes, is what this test
        // counts as a shake.
        activity.shakeDetector.onSensorChanged(accel(0f, 0f, 0f));
        Thread.sleep(100);
        activity.shakeDetector.onSensorChanged(accel(60f, 60f, 60f));
        assertNull("the result waits for the shake animation", shadowOf(activity).getNextStartedActivity());
        assertTrue("the shake's sound, voice.mp3 of the voice.zip asset, plays", activity.player.isPlaying());

        // Three seconds of main-looper time let the shake animation run out before the result page
        // is looked for.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultDialog.class.getName(), started.getComponent().getClassName());
        // The rURL extra given to the shake page reaches the result page under the key "URL".
        assertEquals("http://127.0.0.1:1/lottery/result", started.getStringExtra("URL"));
    }
}
