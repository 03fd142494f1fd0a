package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.zensario.client.R;

import contentserver.ContentServer;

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
        while ((list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, list.getAdapter().getItemId(last));

        assertTrue(activity.isFinishing());
        assertEquals("c2", shadowOf(activity).getResultIntent().getStringExtra("CHAPTER_ID_TAG"));
    }

    @Test
    public void morePagesLoadAfterTheServerRefusedOne() throws Exception
    {
        fixture = new ServerFixture();
        ContentServer.Book book = new ContentServer.Book("long", "Long Tales", "Lin", 200);
        for (int i = 1; i <= 201; i++)
        {
            book.chapter("k" + i, "Part " + i, ("part " + i).getBytes());
        }
        fixture.server.addBook(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", "long");
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("isonline", true);
        BookChapterList activity = Robolectric.buildActivity(BookChapterList.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chapter_list_view);
        Button next = findButton(activity.getWindow().getDecorView(), activity.getString(R.string.chapter_page_next));
        awaitChapter(list, "k100");

        // page 2 asked for while the server refuses the book, then again once it has it back, then page 3
        fixture.tapWhileRefused("getChapterList", () -> next.performClick());
        next.performClick();
        awaitChapter(list, "k200");
        next.performClick();
        assertTrue(awaitChapter(list, "k201"));
    }

    /** The page bar's button with this text. */
    private static Button findButton(View view, String text)
    {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()))
        {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Whether the list shows this chapter within 10 s. */
    private static boolean awaitChapter(ListView list, String chapterId) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getCount(); j++)
            {
                Object item = adapter.getItem(j);
                if (item instanceof ChapterListRsp_ChapterInfo && chapterId.equals(((ChapterListRsp_ChapterInfo) item).getChapterId()))
                {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
