package com.obletec.bplusc.reader.stealbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.stealbook.ui.GuestListActivity;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.reader.stealbook.ui.StealBookActivity;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The guest list screen fetches the guests from the content server named by the settings and lists them. */
@RunWith(RobolectricTestRunner.class)
public class GuestListTest
{
    @Test
    public void guestsFromServerAreListed() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addGuest("13800000001", "Mei", 39.9, 116.4, "b1");

            GuestListActivity activity = Robolectric.buildActivity(GuestListActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.pull_to_refresh_list);
            long end = System.currentTimeMillis() + 10000;
            while (list.getAdapter() == null && System.currentTimeMillis() < end)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, list.getAdapter().getCount());
            TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nameText);
            assertEquals("Mei", name.getText().toString());
        }
        finally
        {
            fixture.close();
        }
    }

    /** Each pull down on the list fetches the guests again, the second pull as the first. */
    @Test
    public void pullDownRefreshesEachTime() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addGuest("13800000001", "Mei", 39.9, 116.4, "b1");
            GuestListActivity activity = Robolectric.buildActivity(GuestListActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.pull_to_refresh_list);
            idleUntil(() -> list.getAdapter() != null);

            for (int guests = 2; guests <= 3; guests++)
            {
                fixture.server.addGuest("1380000000" + guests, "Guest" + guests, 39.9, 116.4, "b1");
                pullDown(activity.findViewById(R.id.main_pull_to_refresh_view));
                final int expected = guests;
                idleUntil(() -> list.getAdapter().getCount() == expected);
                assertEquals(guests, list.getAdapter().getCount());
            }
        }
        finally
        {
            fixture.close();
        }
    }

    private static void pullDown(android.view.View view)
    {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++)
        {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100f, 100f + Math.min(i, 2) * 300f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Find tab's steal-book tile, sign-in (which uploads the position), the radar locates the phone's
     * cell and shows the nearby user with the distance, a shake searches again with its sound; a tap opens that user's shelf, a taken book
     * goes on one's own shelf; leaving the radar resets the visit count.
     */
    @Test
    public void takenBookGoesOnOwnShelf() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            // about 500 m north of the phone's cell
            fixture.server.addGuest("13800000001", "Mei", 39.9045, 116.4, "b1");
            fixture.server.addCell(4189, 12345, 39.9, 116.4, 150);
            // the location server's host: no location_host, so the server_host setting
            TelephonyManager tm = (TelephonyManager) fixture.app.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation cell = new GsmCellLocation();
            cell.setLacAndCid(4189, 12345);
            shadowOf(tm).setCellLocation(cell);
            shadowOf(tm).setNetworkOperator("46000");

            SensorManager sensors = (SensorManager) fixture.app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
            List<MediaPlayer> players = new ArrayList<MediaPlayer>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            main.showDiscovery();
            main.discoveryView.rootView.findViewById(R.id.discovery_view_layout_steal_book).performClick();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
            ((EditText) login.findViewById(R.id.login_account_edit)).setText("reader1");
            ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            StealBookActivity radar = Robolectric.buildActivity(StealBookActivity.class, next(StealBookActivity.class)).setup().get();
            ViewGroup users = (ViewGroup) radar.findViewById(R.id.nearby_users_layout);
            idleUntil(() -> users.getChildCount() > 0);

            assertEquals("500" + radar.getString(R.string.stealBook_distance_unit_metre),
                    ((TextView) users.getChildAt(0).findViewById(R.id.user_distance)).getText().toString());
            // a shake searches again with the radar's sound, stealVoice.mp3 of the stealVoice.zip asset
            shadowOf(sensors).sendSensorEventToListeners(accel(sensors, 0f));
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(accel(sensors, 60f));
            assertTrue(players.get(players.size() - 1).isPlaying());
            idleUntil(() -> users.getChildCount() > 0);
            users.getChildAt(0).performClick();
            OthersBookShelfActivity activity = Robolectric.buildActivity(OthersBookShelfActivity.class,
                    shadowOf(radar).getNextStartedActivity()).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.stealbook_other_book_shelf_listview);
            idleUntil(() -> list.getAdapter() != null);

            ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
            row.getChildAt(0).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stealbook_steal_button) != null);
            assertEquals(activity.getString(R.string.stealbook_stolen_times, "0"), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.stealbook_stolen_times)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.stealbook_steal_button).performClick();
            idleUntil(() -> BookmarkShelfDao.getInstance().isOnShelf("b1"));
            // the book's detail again: taken once
            android.app.Dialog taken = ShadowDialog.getLatestDialog();
            row.getChildAt(0).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != taken && ShadowDialog.getLatestDialog().findViewById(R.id.stealbook_stolen_times) != null);
            assertEquals(activity.getString(R.string.stealbook_stolen_times, "1"), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.stealbook_stolen_times)).getText().toString());
            radar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idleUntil(() -> fixture.server.getActions().contains("resetSpaceVisitCnt"));

            assertEquals(Arrays.asList("13800000001/b1"), fixture.server.getStolen());
            assertEquals("reader1", fixture.server.getUserId("/hbc/a/stealBookAction")); // the taker: the signed-in user's id
            assertTrue(BookmarkShelfDao.getInstance().isOnShelf("b1"));
            assertTrue(fixture.server.getActions().contains("resetSpaceVisitCnt"));
            // the sign-in's own location upload, latitude first, and its answer kept
            assertEquals(Arrays.asList("39.9,116.4"), fixture.server.getUploadedLocations());
            assertTrue(PreferenceStore.isUploadLocationSuccess());
        }
        finally
        {
            fixture.close();
        }
    }

    /** The next activity of this class the app started (the main screen's others are passed over). */
    private static Intent next(Class<?> type) throws Exception
    {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> {
            while (app.peekNextStartedActivity() != null
                    && !type.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()))
            {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        assertNotNull(type.getName(), app.peekNextStartedActivity());
        return app.getNextStartedActivity();
    }

    private static SensorEvent accel(SensorManager sensors, float value)
    {
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { value, value, value }).build();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
