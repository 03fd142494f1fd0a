package com.obletec.bplusc.reader.stealbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.stealbook.ui.GuestListActivity;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
            fixture.server.addGuest("13800000001", "Mei", "120", "b1");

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
}
