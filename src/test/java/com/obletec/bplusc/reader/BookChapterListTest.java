package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter list of a book from the content server, as the fascicle and listening screens open it. */
@RunWith(RobolectricTestRunner.class)
public class BookChapterListTest
{
    private ServerFixture fixture;

    @After
    public void tearDown()
    {
        // fixture is only set inside the test, so it stays null if its constructor threw.
        if (fixture != null)
        {
            fixture.close();
        }
    }

    @Test
    public void aListedChapterIsHandedBack() throws Exception
    {
        fixture = new ServerFixture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", "b1");
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("isonline", true);
        BookChapterList activity = Robolectric.buildActivity(BookChapterList.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chapter_list_view);
        long end = System.currentTimeMillis() + 10000;
        // The chapters load in the background, so this waits up to 10 s until both of b1's
        // chapters are listed.
        while ((list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int last = list.getAdapter().getCount() - 1;
        // The last row, at index 1, is chapter c2. Clicking it hands its id back as the result and
        // finishes the screen.
        list.performItemClick(null, last, list.getAdapter().getItemId(last));

        assertTrue(activity.isFinishing());
        assertEquals("c2", shadowOf(activity).getResultIntent().getStringExtra("CHAPTER_ID_TAG"));
    }
}
