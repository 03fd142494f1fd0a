package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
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

import com.obletec.bplusc.bookshelf.RecommendMsgParser;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;
import com.obletec.bplusc.reader.ContentItem;
import com.obletec.bplusc.reader.TemplateInfo;
import com.obletec.bplusc.reader.TemplateManager;
import com.obletec.bplusc.bookshelf.RecommendMessage;
import com.obletec.bplusc.presenter.nativerequest.getRecommendMsgList;
import com.obletec.bplusc.presenter.nativerequest.searchUserByLBS;
import com.obletec.bplusc.presenter.parser.ParameterParser;
import com.obletec.bplusc.presenter.parser.UserAroundParser;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenters send their requests through the bound service to the stand-in content server, and
 * the parsed answers reach the screen's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRequestTest
{
    /**
     * Built fresh for every test, so each test starts with a new server that holds only book b1.
     */
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown()
    {
        // Stops this test's server; the next test builds its own in setUp.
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

        // The reply comes as a message with what 67. arg1 0 is success; the error test shows -1
        // and 3001 for failures.
        Message msg = fixture.await(67);
        assertEquals(0, msg.arg1);
        ChapterListRsp list = (ChapterListRsp) msg.obj;
        assertEquals(2, list.getTotalRecordCount());
        List<ChapterListRsp_ChapterInfo> chapters = list.getChapterInfos();
        assertEquals("c2", chapters.get(1).getChapterId());
        assertEquals("Summer", chapters.get(1).getChapterName());
        // A single recorded action shows the presenter sent one request, with no retry.
        assertEquals("[getChapterList]", fixture.server.getActions().toString());
    }

    @Test
    public void purchaseIsNotPaidUntilTheServerIsToldSo() throws Exception
    {
        new GetContentProductInfoPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        ContentProductInfo info = (ContentProductInfo) fixture.await(12).obj;
        assertEquals("b1", info.getProductId());

        new SubscribeContentPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        // Before payment, every purchase request below answers 2016.
        assertEquals(2016, fixture.await(8).arg1);

        // the listening book's, the comic's, a volume's and a batch of chapters' purchases too
        new SubscribeContent2Presenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(2016, fixture.await(9).arg1);
        new SubscribeContent4Presenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(2016, fixture.await(10).arg1);
        new SubscribeFasciclePresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(2016, fixture.await(24).arg1);
        new BatchDownloadChapterPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        // The batch download reports its result in arg2, not arg1.
        assertEquals(2016, fixture.await(94).arg2);

        // Payment is recorded by product id, so after paying b1 the same requests answer 0.
        fixture.server.pay("b1");
        new SubscribeContentPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(0, fixture.await(8).arg1);
        new SubscribeContent4Presenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(0, fixture.await(10).arg1);
    }

    @Test
    public void productNamesItsTemplateAndCatalogWhichIsBoughtOnlyWhenPaid() throws Exception
    {
        // Book b2 is priced 100, with chapter c1 and catalog k1 priced 500; the product info names
        // both.
        fixture.server.addBook(new ContentServer.Book("b2", "Sea Tales", "Lin", 100).chapter("c1", "Ebb", new byte[3]).catalog("k1", "Tales", 500));
        Bundle params = content("b2");
        params.putString("chapterId", "c1");
        new GetContentProductInfoPresenter(fixture.app, fixture.handler).requestWithParams(params);
        ContentProductInfo info = (ContentProductInfo) fixture.await(12).obj;
        assertEquals("k1", info.getCatalogId());
        assertEquals("c1", info.getFascicleId());

        TemplateManager templates = new TemplateManager(fixture.app);
        templates.downloadImage();
        // The template is fetched in the background. This idles the main looper for up to 250
        // rounds of 20 ms, about 5 s, until its XML file is on disk.
        for (int i = 0; i < 250 && !templates.hasXmlFile(info.templateName, info.templateVersion); i++)
        {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TemplateInfo template = TemplateInfo.parse(templates.getXmlPath(info.templateName, info.templateVersion));
        assertTrue(template.blocks[1].buttons.containsKey("subscribeCatalog"));
        assertTrue(templates.hasButtonImages());

        // the book's payment buys neither its catalog nor the catalog's prepay
        fixture.server.pay("b2");
        Bundle catalog = new Bundle();
        catalog.putString("catalogId", info.getCatalogId());
        new SubscribeCatalogPresenter(fixture.app, fixture.handler).requestWithParams(catalog);
        assertEquals(2016, fixture.await(11).arg1);
        // The same params, now carrying book, chapter and catalog, ask for the catalog's batch
        // download.
        params.putString("catalogId", info.getCatalogId());
        new BatchDownloadChapterPresenter(fixture.app, fixture.handler).requestWithParams(params);
        assertEquals(2016, fixture.await(94).arg2);
        fixture.server.pay("k1");
        new SubscribeCatalogPresenter(fixture.app, fixture.handler).requestWithParams(catalog);
        assertEquals(0, fixture.await(11).arg1);
    }

    @Test
    public void aFreeBooksProductIsFree() throws Exception
    {
        fixture.server.addBook(new ContentServer.Book("b2", "Free", "Lin", 0).chapter("c1", "All", new byte[3]));
        new GetContentProductInfoPresenter(fixture.app, fixture.handler).requestWithParams(content("b2"));
        // A price of 0 gives charge mode "0".
        assertEquals("0", ((ContentProductInfo) fixture.await(12).obj).getChargeMode());
    }

    @Test
    public void aLongChapterComesInPages() throws Exception
    {
        // The 4500 bytes come back as 3 pages, and the page at index 2 holds 500. That fits
        // 2000-byte pages: 2000 + 2000 + 500.
        fixture.server.addBook(new ContentServer.Book("b2", "Long", "Lin", 0).chapter("c1", "All", "a".repeat(4500).getBytes()));
        Bundle params = content("b2");
        params.putString("chapterId", "c1");
        new GetChapterInfo2Presenter(fixture.app, fixture.handler).requestWithParams(params);
        ChapterInfo2Rsp chapter = (ChapterInfo2Rsp) fixture.await(14).obj;
        assertEquals(3, chapter.getTotalPage());
        assertEquals(500, chapter.getPageLength(2));
    }

    @Test
    public void aChargedMagazinePartMustBeBought() throws Exception
    {
        // charge("p1") makes this part payable, although the book holds only this one part.
        fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("p1", "May", new byte[10]).charge("p1"));
        Bundle params = content("m1");
        params.putString("chapterId", "p1");
        new GetPartContentPresenter(fixture.app, fixture.handler).requestWithParams(params);
        Message msg = fixture.await(3);
        // The refusal carries the book's product info in obj.
        assertEquals(2016, msg.arg1);
        assertEquals("m1", ((ContentProductInfo) msg.obj).getProductId());
    }

    @Test
    public void settingsTokenAndSystemBookmarkAreAnswered() throws Exception
    {
        fixture.server.describe("pub_client_msg_push_switch", "0");
        new GetDescriptionsPresenter(fixture.app, fixture.handler).request();
        // The descriptions reply is parsed by key; the value set with describe comes back as the
        // string "0".
        assertEquals("0", new ParameterParser().parseParameters((ResponseData) fixture.await(29).obj).get("pub_client_msg_push_switch"));

        new SaveAoiTokenPresenter(fixture.app, fixture.handler).request();
        assertEquals(0, fixture.await(100).arg1);

        Bundle mark = new Bundle();
        mark.putString("contentID", "b1");
        mark.putString("chapterID", "c2");
        mark.putInt("position", 7);
        // This bookmark is added while signed out; its reply only comes after the sign-in below.
        new AddSystemBookmarkPresenter(fixture.app, fixture.handler).addBookmark(mark);
        // kept until the next sign-in
        fixture.server.addUser("reader1", "secret");
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        // Sign-in is reported as what 1. The bookmark added before it is answered as what 5, with
        // its position 7.
        fixture.await(1);
        BookmarkItem item = (BookmarkItem) BookmarkParser.getInstance().parseAddBookmarkResult((ResponseData) fixture.await(5).obj).get(0);
        assertEquals(7, item.getPosition());
    }

    @Test
    public void listsComeFromTheCatalog() throws Exception
    {
        new GetFascicleListPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        // The volume list comes in the message's data Bundle under "doc", not in obj. Each
        // volume's name is its itemExtra.
        List volumes = DownloadImageHelper.getInstance().parseFascicleList((ResponseData) fixture.await(23).getData().getSerializable("doc"));
        assertEquals("Summer", ((ContentItem) volumes.get(1)).itemExtra);

        new GetRecommendMsgListPresenter(fixture.app, fixture.handler).request();
        // Only a request id arrives. The reply itself is fetched from AccountManager by request
        // class and that id.
        long id = ((Bundle) fixture.await(44).obj).getLong("req_id");
        List messages = new RecommendMsgParser(AccountManager.getResponse(getRecommendMsgList.class, id, null)).parseRecommendMsgs();
        assertEquals(1, messages.size());
        // The recommended URL is built on the server's own host.
        assertEquals("http://" + fixture.server.getHost() + "/book/b1", ((RecommendMessage) messages.get(0)).getUrl());

        fixture.server.addGuest("13900000001", "Mei", 39.9, 116.4, "b1");
        new SearchUserByLBSPresenter(fixture.app, fixture.handler).request();
        id = ((Bundle) fixture.await(114).obj).getLong("req_id");
        List users = new UserAroundParser().parseUsers(AccountManager.getResponse(searchUserByLBS.class, id, null));
        assertEquals("13900000001", ((SearchUserByLBSInfo) users.get(0)).getKeyword());

        byte[] plugin = new byte[2048];
        // One nonzero byte, so the download must really match and cannot pass by being all zeros.
        plugin[5] = 3;
        fixture.server.addPlugin("0203", "PDF", "2", plugin);
        new GetPluginListPresenter(fixture.app, fixture.handler).request();
        // The listed plugin's updateURL points at the server, and reading it returns the
        // registered bytes.
        PluginInfoData pdf = PluginUtils.findRemote((List<PluginInfoData>) fixture.await(93).obj, "0203");
        assertArrayEquals(plugin, new java.net.URL(pdf.updateURL).openStream().readAllBytes());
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
        // The save reply is parsed like an added bookmark, and chapter c2 and position 42 come
        // back.
        ArrayList marks = BookmarkParser.getInstance().parseAddBookmarkResult((ResponseData) msg.obj);
        BookmarkItem mark = (BookmarkItem) marks.get(0);
        assertEquals("c2", mark.getChapterId());
        assertEquals(42, mark.getPosition());
    }

    @Test
    public void signInIsRefusedUntilTheServerKnowsTheUser() throws Exception
    {
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        // An unknown user is refused as what 4 with arg1 2001, not as what 1.
        Message refused = fixture.await(4);
        assertEquals(2001, refused.arg1);

        fixture.server.addUser("reader1", "secret");
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        fixture.await(1);
    }

    @Test
    public void aSignedInUsersOwnNumberAndIdAreKnown() throws Exception
    {
        fixture.server.addUser("13800000002", "secret");
        LoginModel.getLoginManager(fixture.app).login("13800000002", "secret", fixture.handler);
        try
        {
            fixture.await(1);
            assertEquals("13800000002", LoginModel.getMsisdn());
            new GetUserInfoPresenter(fixture.app, fixture.handler).request();
            java.util.Hashtable info = UserInfoParser.getInstance().parseUserInfo((ResponseData) fixture.await(17).obj);
            assertEquals("13800000002", info.get("userId"));
            assertEquals("13800000002", info.get("msisdn"));
        }
        finally
        {
            // The sign-in state is held in LoginModel and read statically; clearing it keeps this
            // user out of later tests.
            LoginModel.getLoginManager(fixture.app).clearSession();
        }
    }

    @Test
    public void shareLinkNamesTheContent() throws Exception
    {
        Bundle params = new Bundle();
        params.putString("bid", "b1");
        new GetShareLinkPresenter(fixture.app, fixture.handler).requestWithParams(params);

        Message msg = fixture.await(115);
        // The short link is built on the server's host and names the book id passed as "bid".
        assertEquals("http://" + fixture.server.getHost() + "/share/b1",
                ShareResponseParser.getInstance().getShareShortUrl((ResponseData) msg.obj));
    }

    @Test
    public void errorsReachTheHandlerAsCodes() throws Exception
    {
        fixture.server.failWith(500);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        Message msg = fixture.await(67);
        // An HTTP 500 from the server reaches the handler as arg1 -1 with no parsed object.
        assertEquals(-1, msg.arg1);
        assertNull(msg.obj);

        // failWith(0) ends the forced failure, and an unknown content id then answers 3001.
        fixture.server.failWith(0);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("nope"));
        assertEquals(3001, fixture.await(67).arg1);

        ConnectivityManager cm = (ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request also ends as -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        new GetChapterListPresenter(fixture.app, fixture.handler).requestWithParams(content("b1"));
        assertEquals(-1, fixture.await(67).arg1);
        // Three requests were made, but the server records just one action.
        assertTrue(fixture.server.getActions().size() == 1);
    }
}
