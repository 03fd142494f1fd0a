package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.ShareResponseParser;
import com.obletec.bplusc.presenter.xml.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenters send their requests through the bound service to the stand-in content server, and
 * the parsed answers reach the screen's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRequestTest
{
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown()
    {
        fixture.close();
    }

    private static Bundle content(String contentId)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        return params;
    }

    @Test
    public void chapterListComesBackParsed() throws Exception
    {
        new GetChapterListPresenter(fixture.app, fixture.handler, "b1").requestWithParams(content("b1"));

        Message msg = fixture.await(67);
        assertEquals(0, msg.arg1);
        ChapterListRsp list = (ChapterListRsp) msg.obj;
        assertEquals(2, list.getTotalRecordCount());
        List<ChapterListRsp_ChapterInfo> chapters = list.getChapterInfos();
        assertEquals("c2", chapters.get(1).getChapterId());
        assertEquals("Summer", chapters.get(1).getChapterName());
        assertEquals("[getChapterList]", fixture.server.getActions().toString());
    }

    @Test
    public void purchaseIsNotPaidUntilTheServerIsToldSo() throws Exception
    {
        new GetContentProductInfoPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        ContentProductInfo info = (ContentProductInfo) fixture.await(12).obj;
        assertEquals("b1", info.getProductId());

        new SubscribeContentPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(2016, fixture.await(8).arg1);

        fixture.server.pay("b1");
        new SubscribeContentPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(0, fixture.await(8).arg1);
    }

    @Test
    public void bookmarkIsSavedAndReadBack() throws Exception
    {
        Bundle params = content("b1");
        params.putString("chapterID", "c2");
        params.putInt("position", 42);
        new ChapterPositionPresenter(fixture.app, fixture.handler).request(params);

        Message msg = fixture.await(4);
        assertEquals(0, msg.arg1);
        ArrayList marks = BookmarkParser.getInstance().parseAddBookmarkResult((ResponseData) msg.obj);
        BookmarkItem mark = (BookmarkItem) marks.get(0);
        assertEquals("c2", mark.getChapterId());
        assertEquals(42, mark.getPosition());
    }

    @Test
    public void signInIsRefusedUntilTheServerKnowsTheUser() throws Exception
    {
        LoginManager2.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        Message refused = fixture.await(4);
        assertEquals(2001, refused.arg1);

        fixture.server.addUser("reader1", "secret");
        LoginManager2.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        fixture.await(1);
    }

    @Test
    public void shareLinkNamesTheContent() throws Exception
    {
        new GetShareLinkPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));

        Message msg = fixture.await(115);
        assertEquals("http://" + fixture.server.getHost() + "/share/b1",
                ShareResponseParser.getInstance().getShareShortUrl((ResponseData) msg.obj));
    }

    @Test
    public void errorsReachTheHandlerAsCodes() throws Exception
    {
        fixture.server.failWith(500);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        Message msg = fixture.await(67);
        assertEquals(500, msg.arg1);
        assertNull(msg.obj);

        fixture.server.failWith(0);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("nope"));
        assertEquals(3001, fixture.await(67).arg1);

        ConnectivityManager cm = (ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(-1, fixture.await(67).arg1);
        assertTrue(fixture.server.getActions().size() == 1);
    }
}
