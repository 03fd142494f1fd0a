package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalBookController;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.BookShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** A downloaded comic opened from the shelf (the intent LocalBookController builds for content type 2), and the picture set the web page opens. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest
{
    /**
     * Decoded once and shared by every comic file and picture set below.
     */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    /** The stand-in server, when the test uses it. */
    private ServerFixture fixture;

    /**
     * Runs after every test. The field is set only through downloadedComic; tests with a local
     * fixture close theirs in finally.
     */
    @After
    public void closeDatabase()
    {
        if (fixture != null)
        {
            fixture.close();
        }
        BaseDatabase.closeAll();
    }

    /** A comic file of two pictures: their count, their lengths, then the pictures. */
    public static byte[] twoPictures() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // DataOutputStream writes each int as 4 big-endian bytes, so for a picture of n bytes the
        // file is 12 + 2n bytes.
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeInt(PICTURE.length);
        out.writeInt(PICTURE.length);
        out.write(PICTURE);
        out.write(PICTURE);
        return bytes.toByteArray();
    }

    /**
     * The shelf's intent (LocalBookController, content type 2) for the two-picture comic c1's part
     * ch1, downloaded from the stand-in server as the bookstore page's bridge downloads it.
     */
    private Intent downloadedComic() throws Exception
    {
        fixture = new ServerFixture();
        // The download service exists before the bridge asks for the download.
        Robolectric.buildService(DownloadContentService.class).create();
        fixture.server.addBook(new ContentServer.Book("c1", "Comic", "Lin", 0).chapter("ch1", "One", twoPictures()));
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("contentID", "c1");
        data.put("chapterID", "ch1");
        data.put("contentType", "2");
        data.put("contentName", "Comic");
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new JSWebView(page).onCallBack(BPlusCWebView.Actions.download, data);
        // The record may not exist until the download starts, so null is checked first. The state
        // is stored as the enum's ordinal.
        idleUntil(() -> DownloadDAO.getInstance().getDownload("c1", "ch1") != null
                && DownloadDAO.getInstance().getDownload("c1", "ch1").downloadState == DownloadState.DOWNLOAD_FINISH.ordinal());
        // The shelf row for c1 is what LocalBookController turns into the reader's intent.
        new LocalBookController(page).openDownloadedBook(BookShelfDao.getInstance().getDownload("content_id = ?", new String[] {"c1"}));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void downloadedComicShowsItsFirstPictureAndPagesWithoutNetwork() throws Exception
    {
        Intent intent = downloadedComic();
        // The network is removed after the download but before the reader is built, so the reader
        // starts offline.
        shadowOf((ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // isOnline is static, so it reflects the reader created last.
        assertFalse(ComicReader.isOnline);
        assertEquals(2, reader.comicView.getPageCount());
        assertEquals(0, reader.comicView.getCurrentPage());

        reader.comicView.toPageIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.comicView.getCurrentPage());
    }

    /**
     * The comic c2 opened online as the bookstore page's startCommonReader opens it: the server's
     * answer names its chapter and the address its pictures are read from; its first picture is
     * shown and a page turn reaches the second.
     */
    @Test
    public void onlineComicFromTheBookstoreShowsItsPicturesFromTheServer() throws Exception
    {
        // This local fixture hides the field, so @After never sees it and finally closes it.
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("c2", "Online Comic", "Lin", 0).chapter("ch1", "One", twoPictures()));
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("contentID", "c2");
            data.put("contentType", "2");
            data.put("contentName", "Online Comic");
            android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            new JSWebView(page).onCallBack(BPlusCWebView.Actions.startCommonReader, data);
            final ComicReader reader = Robolectric.buildActivity(ComicReader.class, shadowOf(page).getNextStartedActivity()).setup().get();
            // The server's chapter answer arrives asynchronously.
            idleUntil(() -> reader.chapterInfo != null);

            assertTrue(ComicReader.isOnline);
            assertFalse(reader.isFinishing());
            assertEquals("One", reader.chapterInfo.getChapterName());
            assertTrue(reader.chapterInfo.getPath().startsWith("http://" + fixture.server.getHost() + "/"));
            idleUntil(() -> reader.comicView.comicPlayer != null && reader.comicView.getPageCount() == 2 && !reader.comicView.isLoading);
            assertEquals(2, reader.comicView.getPageCount());
            assertFalse(reader.comicView.isLoading);
            reader.comicView.toPageIndex(1);
            idleUntil(() -> reader.comicView.getCurrentPage() == 1 && !reader.comicView.isLoading);
            assertEquals(1, reader.comicView.getCurrentPage());
            assertFalse(reader.comicView.isLoading);
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void reopenedComicOpensAtThePageLeft() throws Exception
    {
        Intent intent = downloadedComic();
        ActivityController<ComicReader> first = Robolectric.buildActivity(ComicReader.class, intent).setup();
        // Advances the looper a second so work posted with delays during setup runs before the
        // page turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.get().comicView.toPageIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the reader stores the page reached, 1, in the download record read below.
        first.pause().stop().destroy();

        assertEquals(1, DownloadDAO.getInstance().getDownload("c1", "ch1").page);
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.comicView.getCurrentPage());
    }

    /** The picture set b1 of two pictures opened as the web page's startPictureShortReader opens it. */
    private static PicShortReader openPictureSet(ServerFixture fixture)
    {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("contentID", "b1");
        data.put("contentName", "River Tales");
        data.put("count", "2");
        // The addresses are sent as "<address1>;PicUrl:<address2>;", and count matches their
        // number.
        data.put("imageUrl", fixture.server.addPicture("/pic/1.png", PICTURE) + ";PicUrl:"
                + fixture.server.addPicture("/pic/2.png", PICTURE) + ";");
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new JSWebView(page).onCallBack(BPlusCWebView.Actions.startPictureShortReader, data);
        return Robolectric.buildActivity(PicShortReader.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pictureSetFromTheWebPageShowsItsPicturesFromTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            final PicShortReader reader = openPictureSet(fixture);
            idleUntil(() -> reader.getReader().flipper.getChildCount() == 2);
            assertEquals(2, reader.getReader().flipper.getChildCount());
            assertNotNull(((android.widget.ImageView) reader.getReader().flipper.getChildAt(0)
                    .findViewById(com.zensario.client.R.id.welcome_first_picture)).getDrawable());
        }
        finally
        {
            fixture.close();
        }
    }

    /** Runs the main looper until done holds (10 s at most). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // 500 rounds of 20 ms make 10 s. Sleeping lets background threads progress, and idleFor
        // advances the looper clock so delayed messages run. It returns quietly on timeout, so
        // callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void logIn(ServerFixture fixture) throws InterruptedException
    {
        fixture.server.addUser("reader1", "secret");
        // The login answers on fixture.handler; the wait keeps callers from going on before it is
        // in.
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        fixture.await(1);
    }

    @Test
    public void bookmarkIsKeptOnTheServerAndListedWhenTheComicReopens() throws Exception
    {
        Intent intent = downloadedComic();
        try
        {
            // Signing in before the reader is built lets it load bookmarks at start.
            logIn(fixture);
            ActivityController<ComicReader> first = Robolectric.buildActivity(ComicReader.class, intent).setup();
            final ComicReader reader = first.get();
            idleUntil(() -> reader.bookmarkLoaded);
            reader.comicView.toPageIndex(1);
            shadowOf(Looper.getMainLooper()).idle();
            reader.toolsBarListener.onButtonAction(ReaderButton.BOOKMARKBUTTON, true);
            idleUntil(() -> reader.toolsBar.titleBar.isFavoriteChecked());
            assertTrue(fixture.server.getActions().contains("addUserBookmark"));
            // Leaving at page 1 makes the reopened reader land there too.
            first.pause().stop().destroy();

            final ComicReader again = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
            idleUntil(() -> again.bookmarkLoaded);
            assertEquals(1, again.comicView.getCurrentPage());
            assertTrue(again.toolsBar.titleBar.isFavoriteChecked());
        }
        finally
        {
            // Signs out even on failure so later tests start signed out; the fixture itself is
            // closed in @After.
            LoginModel.getLoginManager(fixture.app).clearSession();
        }
    }

    @Test
    public void chosenPictureModeIsTheOneThePlayerStartsIn() throws Exception
    {
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, downloadedComic()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        reader.comicViewListener.onFormatChanged(ReaderButton.bigPictureMode);
        // The big picture mode is kept as play mode 2.
        assertEquals(2, PreferenceStore.getSettingPlayMode());
    }

    @Test
    public void pictureSetMoreMenuOpensTheScoringDialogForItsContent() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            logIn(fixture);
            PicShortReader reader = openPictureSet(fixture);
            ComicReaderView view = reader.getReader();
            view.toolsListener.onButtonAction(ReaderButton.MOREBUTTON, true);
            // The comment button lives in the more view, which only exists once MOREBUTTON has
            // been pressed.
            view.moreView.findViewWithTag(ReaderButton.COMMENTBUTTON).performClick();
            // Idling lets the dialog's fragment transaction commit before the lookup.
            shadowOf(Looper.getMainLooper()).idle();

            android.support.v4.app.Fragment scoring = reader.getSupportFragmentManager().findFragmentByTag("dialog");
            assertTrue(scoring instanceof com.obletec.bplusc.reader.ReaderBottomBarScoring);
            // The content id comes from the contentID the web page sent.
            assertEquals("b1", scoring.getArguments().getString("CONTENT_ID_TAG"));
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void lostServiceBroadcastClosesTheReaderWithTheNetworkHint() throws Exception
    {
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, downloadedComic()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        reader.sendBroadcast(new Intent("com.zensario.client.COMICREADER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());
        // The broadcast both closes the reader and shows network_error_hint.
        assertEquals(reader.getString(com.zensario.client.R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInBroadcastFetchesTheBookmarksOfTheOpenComic() throws Exception
    {
        Intent intent = downloadedComic();
        try
        {
            final ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The reader was built signed out, so no bookmarks are loaded yet.
            assertFalse(reader.bookmarkLoaded);

            logIn(fixture);
            // The action is the literal AUTHENTICATE_SUCCESS joined directly to
            // com.zensario.client.
            reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.zensario.client"));
            idleUntil(() -> reader.bookmarkLoaded);
            assertTrue(fixture.server.getActions().contains("getContentBookmark"));
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
        }
    }
}
