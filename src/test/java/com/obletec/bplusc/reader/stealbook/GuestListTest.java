package com.obletec.bplusc.reader.stealbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.stealbook.ui.GuestListActivity;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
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

    /** Taking a book from a guest's shelf is recorded by the server and puts the book on one's own shelf. */
    @Test
    public void takenBookGoesOnOwnShelf() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addGuest("13800000001", "Mei", "120", "b1");

            // The extras OthersBookShelfOpenClickListener puts in when a nearby user is tapped
            Intent intent = new Intent(fixture.app, OthersBookShelfActivity.class).putExtra("othersName", "Mei")
                    .putExtra("distance", "120").putExtra("msisdn", "13800000001");
            OthersBookShelfActivity activity = Robolectric.buildActivity(OthersBookShelfActivity.class, intent).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.stealbook_other_book_shelf_listview);
            idleUntil(() -> list.getAdapter() != null);

            ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
            row.getChildAt(0).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stealbook_steal_button) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.stealbook_steal_button).performClick();
            idleUntil(() -> BookmarkShelfDao.getInstance().isOnShelf("b1"));

            assertEquals(Arrays.asList("13800000001/b1"), fixture.server.getStolen());
            assertTrue(BookmarkShelfDao.getInstance().isOnShelf("b1"));
        }
        finally
        {
            fixture.close();
        }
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
