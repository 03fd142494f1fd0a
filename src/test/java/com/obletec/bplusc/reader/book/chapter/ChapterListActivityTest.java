package com.obletec.bplusc.reader.book.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.book.BookReader;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter list of a book, loaded from the content server, opening the chapter tapped. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest
{
    private ServerFixture fixture;

    @After
    public void tearDown()
    {
        // Each test sets the fixture first, but it stays null if the constructor throws.
        if (fixture != null)
        {
            fixture.close();
        }
    }

    @Test
    public void tappedChapterOpensInTheBookReader() throws Exception
    {
        fixture = new ServerFixture();
        // opened from the bookstore page's bridge, which names the book
        java.util.HashMap<String, String> data = new java.util.HashMap<String, String>();
        data.put("contentID", "b1");
        data.put("contentType", "1");
        data.put("contentName", "River Tales");
        android.app.Activity store = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.obletec.bplusc.web.JSWebView(store).onCallBack(com.obletec.bplusc.web.BPlusCWebView.Actions.startChapterList, data);
        // The activity is built from the intent the bridge fired, so it reads the bridge's extras
        // rather than hand-made ones.
        ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("River Tales", ((android.widget.TextView) activity.findViewById(R.id.chapter_list_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.chapter_list_view);
        // Chapters arrive off the main thread. The loop idles the main looper to deliver them and
        // sleeps to let the load run. After 10 s it gives up, and the assertion below reports the
        // shortfall.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three rows, where index 2 must be the Summer chapter, c2.
        assertEquals(3, list.getAdapter().getCount());

        // A row built with no convertView still carries the click that opens the reader.
        View summer = list.getAdapter().getView(2, null, list);
        summer.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), started.getComponent().getClassName());
        assertEquals("b1", started.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("c2", started.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals("River Tales", started.getStringExtra("BOOKNAME_TAG"));
    }

    @Test
    public void theLastChapterOfALongBookIsReachedThroughThePageBar() throws Exception
    {
        fixture = new ServerFixture();
        // 150 chapters are more than one page of 100, so the page bar gets a second page holding
        // 50.
        contentserver.ContentServer.Book book = new contentserver.ContentServer.Book("b9", "Long Tales", "Lin", 200);
        for (int i = 1; i <= 150; i++)
        {
            book.chapter("k" + i, "Part " + i, ("part " + i).getBytes());
        }
        fixture.server.addBook(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterListActivity.class);
        intent.putExtra("CONTENT_ID_TAG", "b9");
        intent.putExtra("BOOK_NAME_TAG", "Long Tales");
        ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chapter_list_view);
        // page 1 of 2: the volume and its first 100 chapters, once the rest of the list is joined
        long end = System.currentTimeMillis() + 10000;
        // Both must hold: the bar only shows once the whole list is in, and 101 is the volume row
        // plus the first 100 chapters.
        while ((activity.pageBar.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != 101)
                && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(101, list.getAdapter().getCount());

        // the page bar's next page: the last 50
        android.view.ViewGroup bar = activity.pageBar;
        // The bar's last child is the next-page control.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() != 51 && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Page two has 51 rows, so index 50 is the last one, chapter k150.
        list.getAdapter().getView(50, null, list).performClick();
        assertEquals("k150", shadowOf(activity).getNextStartedActivity().getStringExtra("CHAPTER_ID_TAG"));
    }

    @Test
    public void failedLoadSaysSoAndShowsNoChapters() throws Exception
    {
        fixture = new ServerFixture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterListActivity.class);
        // No such content is on the server, so the load fails.
        intent.putExtra("CONTENT_ID_TAG", "missing");
        ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        View state = activity.findViewById(R.id.chapter_list_state);
        long end = System.currentTimeMillis() + 10000;
        // The wait ends once the state view is hidden or shows the failure text.
        while (state.getVisibility() == View.VISIBLE
                && !activity.getString(R.string.chapter_list_failed).equals(((android.widget.TextView) state).getText().toString())
                && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.chapter_list_failed), ((android.widget.TextView) state).getText().toString());
        assertTrue(((ListView) activity.findViewById(R.id.chapter_list_view)).getAdapter().isEmpty());
    }
}
