package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A listening book's chapter list, a hundred chapters a page, opened online (its own JVM: the player keeps the opened book in static state). */
@RunWith(RobolectricTestRunner.class)
public class ListeningChapterPagesTest
{
    @Test
    public void morePagesLoadAfterTheServerRefusedOne() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            ListeningChapterListWithOneIconTextBlock block = openLongBook(fixture);

            // page 2 asked for while the server refuses the book, then again once it has it back, then page 3
            fixture.tapWhileRefused("getChapterList", () -> tapMore(block));
            tapMore(block);
            awaitChapter(block, "k200");
            tapMore(block);
            assertTrue(awaitChapter(block, "k201"));
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void moreAfterAnOfflineTapLoadsTheNextPage() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            ListeningChapterListWithOneIconTextBlock block = openLongBook(fixture);
            ConnectivityManager cm = (ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            tapMore(block);
            shadowOf(cm).setActiveNetworkInfo(online);
            tapMore(block);
            assertTrue(awaitChapter(block, "k200"));
        }
        finally
        {
            fixture.close();
        }
    }

    /** A book of 201 chapters on the server, opened online from its first chapter; its list once page 1 shows. */
    private static ListeningChapterListWithOneIconTextBlock openLongBook(ServerFixture fixture) throws InterruptedException
    {
        ContentServer.Book book = new ContentServer.Book("long", "Long Tales", "Lin", 200);
        for (int i = 1; i <= 201; i++)
        {
            book.chapter("k" + i, "Part " + i, ("part " + i).getBytes());
        }
        fixture.server.addBook(book);
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "long");
        intent.putExtra("CHAPTER_ID_TAG", "k1");
        intent.putExtra("isonline", true);
        ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
        awaitChapter(activity.chapterListView.chapterListBlock, "k100");
        return activity.chapterListView.chapterListBlock;
    }

    /** The list's last row, "more chapters", tapped. */
    private static void tapMore(ListeningChapterListWithOneIconTextBlock block)
    {
        int last = block.adapter.getCount() - 1;
        block.listView.performItemClick(block.adapter.getView(last, null, block.listView), last, last);
    }

    /** Whether the list shows this chapter within 10 s. */
    private static boolean awaitChapter(ListeningChapterListWithOneIconTextBlock block, String chapterId) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; block.adapter != null && j < block.adapter.getCount(); j++)
            {
                if (chapterId.equals(((ChapterListRsp_ChapterInfo) block.adapter.getItem(j)).getChapterId()))
                {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
