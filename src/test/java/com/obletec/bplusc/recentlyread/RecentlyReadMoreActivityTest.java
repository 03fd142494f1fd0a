package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.ChapterPositionPresenter;
import com.obletec.bplusc.presenter.GetContentBookmarkPresenter;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReaderTest;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The whole recently-read list: the book read last is there and opens in its reader. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyReadMoreActivityTest
{
    /**
     * This is a depth-first search for the first ListView in the view tree, and returns null if
     * there is none. The screen's list is reached this way, not by id.
     */
    public static ListView findList(View view)
    {
        if (view instanceof ListView)
        {
            return (ListView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void recentBookIsListedAndOpens()
    {
        BookmarkEntry entry = new BookmarkEntry();
        entry.contentId = "b1";
        entry.contentName = "River Tales";
        entry.contentType = "1";
        entry.bookmark.chapterId = "c2";
        entry.bookmark.chapterName = "Summer";
        entry.bookmark.updateTime = "20240101120000";
        // The bookmark is written straight into the table that the screen lists.
        BookmarkDao.getInstance().insertBookmark(entry);

        RecentlyReadMoreActivity more = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup().get();
        ListView list = findList(more.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the row opens BookReader at the saved chapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1", opened.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("c2", opened.getStringExtra("CHAPTER_ID_TAG"));
    }

    @Test
    public void aFileReadOnThePhoneIsListedWithItsChapterReopensAndAllIsCleared() throws Exception
    {
        File file = LocalBookReaderTest.epub(LocalBookReaderTest.inBooksFolder("tales.epub"));
        // Reading one page through the file picker is what records the file as recently read.
        LocalBookReaderTest.readOnePage(shadowOf(LocalBookReaderTest.pick("tales.epub")).getNextStartedActivity())
                .pause().stop().destroy();

        RecentlyReadMoreActivity more = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup().get();
        ListView list = findList(more.getWindow().getDecorView());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // The row text is the file name, a newline, then the chapter reached.
        assertEquals("tales.epub\nChapter Two", row.getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(file.getPath(), opened.getStringExtra(LocalBookReader.EXTRA_FILE_PATH));

        more.findViewById(R.id.recently_read_clear_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(0, list.getAdapter().getCount()); // at once, before the server answers
        // Idling lets the clear finish. A fresh screen then proves that nothing stayed stored.
        shadowOf(Looper.getMainLooper()).idle();
        more = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup().get();
        assertEquals(0, findList(more.getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text measured as on a device, so that a page holds what a phone's does
    public void aTxtFileReadOnThePhoneIsListedWithTheChapterOfThePageRead() throws Exception
    {
        StringBuilder text = new StringBuilder();
        // This makes five chapters, each a numbered heading line followed by 300 repeats of one
        // sentence.
        for (int i = 1; i <= 5; i++)
        {
            text.append("第").append(i).append("章 山水\n");
            for (int j = 0; j < 300; j++)
            {
                text.append("正文。");
            }
            text.append("\n");
        }
        FileOutputStream out = new FileOutputStream(LocalBookReaderTest.inBooksFolder("five.txt"));
        // The file is written as UTF-8 because the text is not ASCII.
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        ActivityController<LocalBookReader> controller =
                LocalBookReaderTest.readOnePage(shadowOf(LocalBookReaderTest.pick("five.txt")).getNextStartedActivity());
        // Chapter indexes start at 0, so index 2 is the third chapter, which the list shows as
        // chapter 3.
        LocalBookReaderTest.tapChapter(controller.get(), 2);
        controller.pause().stop().destroy();

        RecentlyReadMoreActivity more = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup().get();
        ListView list = findList(more.getWindow().getDecorView());
        assertEquals("five.txt\n第3章 山水", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void clearAllAlsoClearsTheReadingPositionsKeptOnTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // a reading position (sent with the next sign-in) and a bookmark of the user's own
            Bundle position = new Bundle();
            position.putString("contentID", "b1");
            position.putString("chapterID", "c2");
            position.putInt("position", 7);
            // This position is saved while signed out and reaches the server with the sign-in
            // below.
            new AddSystemBookmarkPresenter(fixture.app, fixture.handler).addBookmark(position);
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            // The test waits for handler messages 1 and then 5 before going on.
            fixture.await(1);
            fixture.await(5);
            Bundle own = new Bundle();
            own.putString("contentId", "b1");
            own.putString("chapterID", "c1");
            own.putInt("position", 3);
            // This stores a position on c1 as the user's own bookmark, apart from the reading
            // position on c2.
            new ChapterPositionPresenter(fixture.app, fixture.handler).request(own);
            fixture.await(4);
            // The session is cleared before the screen is opened.
            LoginModel.getLoginManager(fixture.app).clearSession();

            RecentlyReadMoreActivity more = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup().get();
            more.findViewById(R.id.recently_read_clear_all).performClick();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            // After confirming, the latest dialog is the loading one. It must close within 500
            // passes of 20 ms.
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 500 && loading.isShowing(); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(loading.isShowing());
            // Clear-all must get through to the server, so no network-error toast may show.
            assertNotEquals(more.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());

            new GetContentBookmarkPresenter(fixture.app, fixture.handler).requestWithParams(own);
            ArrayList marks = BookmarkParser.getInstance().parseAddBookmarkResult((ResponseData) fixture.await(68).obj);
            // Only the user's own bookmark on c1 survives; the reading position on c2 is gone.
            assertEquals(1, marks.size());
            assertEquals("c1", ((BookmarkItem) marks.get(0)).getChapterId());
        }
        finally
        {
            // This runs even when an assertion fails, so the session is cleared and the server
            // closed.
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }
}
