package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.ui.discovery.DiscoveryView;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: welcome picture, then the main screen with its tabs and the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalMainActivityTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    private ServerFixture fixture;

    @Before
    public void notTheFirstStartOfThisVersion() throws Exception
    {
        fixture = new ServerFixture();
        // A live main screen (left by an earlier test) makes a new one finish at once.
        if (LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().finish();
        }
        // Storing the current version as the last one skips the new-function pages a first start
        // shows; commit persists it before the activity starts.
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
    }

    @After
    public void tearDown()
    {
        fixture.close();
    }

    private LocalMainActivity start()
    {
        return Robolectric.buildActivity(LocalMainActivity.class).setup().get();
    }

    private void addBook(String name, long readAt)
    {
        DownloadTask book = new DownloadTask();
        // The path does not exist on disk; the shelf test only reads the records.
        book.downloadUrl = "/books/" + name + ".txt";
        book.path = name;
        book.bookId = name;
        book.chapterId = "txt";
        book.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        // totalBytes carries the read time; the shelf lists the larger value first.
        book.totalBytes = readAt;
        DownloadDAO.getInstance().insertDownload(book);
    }

    @Test
    public void welcomeThenMainScreenWhoseTabsSwitchPages()
    {
        LocalMainActivity main = start();
        // Right after start, the content view shows only the welcome picture.
        View shown = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown instanceof ImageView);

        // Four seconds of main-looper time take the start past the welcome picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNotNull(main.findViewById(R.id.content_view));
        assertEquals(0, main.getCurrentTab());
        // The find tab is entered with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();
        // The find tab is index 2 both in the bottom bar and in the pager.
        assertEquals(2, main.getCurrentTab());
        assertEquals(2, main.contentViewPager.getCurrentItem());
        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF").performClick();
        assertEquals(0, main.contentViewPager.getCurrentItem());
    }

    @Test
    public void shelfListsTheBooksOfTheDatabaseNewestFirst()
    {
        addBook("Older", 1000L);
        addBook("Newer", 2000L);

        LocalMainActivity main = start();
        List items = main.getLocalBookshelf().getAdapter().getItems();

        assertEquals("Newer", ((ShelfItem) items.get(0)).downloadData.bookId);
        assertEquals("Older", ((ShelfItem) items.get(1)).downloadData.bookId);
        // Two books plus one trailing item of type 3.
        assertEquals(3, ((BaseShelfItem) items.get(items.size() - 1)).itemType);
        assertEquals(3, items.size());
    }

    /** The first activity started from here on whose class is this one (null if none). */
    private Intent started(LocalMainActivity main, Class<?> activity)
    {
        // getNextStartedActivity consumes each intent, so those of other classes skipped here are
        // gone for later calls.
        for (Intent intent = shadowOf(main).getNextStartedActivity(); intent != null; intent = shadowOf(main).getNextStartedActivity())
        {
            if (activity.getName().equals(intent.getComponent().getClassName()))
            {
                return intent;
            }
        }
        return null;
    }

    /** Idles the main looper until the stand-in server got this action (10 s at most). */
    private boolean serverGot(String action) throws InterruptedException
    {
        // 500 rounds of 20ms, about 10 s; the sleep lets real time pass for work that idling the
        // main looper does not run.
        for (int i = 0; i < 500 && !fixture.server.getActions().contains(action); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return fixture.server.getActions().contains(action);
    }

    /**
     * The shelf's banner asks once for its recommended messages and shows the first: its picture opens the message's
     * page, the picture area folds the banner.
     */
    @Test
    public void shelfBannerAsksOnceAndShowsTheFirstMessage() throws Exception
    {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A real 40x30 PNG, so the cover decodes as a picture.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        fixture.server.addBook(new contentserver.ContentServer.Book("b1", "River Tales", "Lin", 200).cover(png.toByteArray()));
        LocalMainActivity main = start();
        assertTrue(serverGot("getRecommendMsgList"));
        // About 2 s more, so a repeated request would be counted below.
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one request despite the extra idling.
        assertEquals(1, java.util.Collections.frequency(fixture.server.getActions(), "getRecommendMsgList"));
        LocalAdvertiseView banner = main.advertiseView;
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewGroup title = (ViewGroup) banner.getChildAt(0);
        assertEquals("River Tales", ((android.widget.TextView) title.getChildAt(0)).getText().toString());
        title.performClick();
        assertTrue(banner.isExpandedState());
        // Waits up to 10 s for the banner's picture to load.
        for (int i = 0; i < 500 && banner.defaultImage.getDrawable() == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the welcome picture has gone
        // a tap in the middle of the picture area lands on the picture
        ViewGroup pictureArea = (ViewGroup) banner.getChildAt(1);
        // The picture must be laid out for the centre tap to land on it.
        assertTrue(banner.defaultImage.getWidth() > 0);
        tap(pictureArea);
        // The message's page URL is built from the server host and the book id.
        assertEquals("http://" + fixture.server.getHost() + "/book/b1",
                started(main, com.obletec.bplusc.web.CommonWebPage.class).getStringExtra("URL"));
        banner.getChildAt(1).performClick();
        assertFalse(banner.isExpandedState());
        // the arrow beside the title unfolds it again, its message being there
        title.getChildAt(1).performClick();
        assertTrue(banner.isExpandedState());
    }

    private static void tap(View view)
    {
        // Down and up at the view's centre with no movement make a click; the idle runs whatever
        // the handlers post.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every sign-in on the login page gets its answer while the shelf (and its banner) lives. */
    @Test
    public void signInsReachTheLoginPageWhileTheShelfLives() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        fixture.server.addUser("reader1", "secret");
        // Five rounds; each clears the session first, so login() has to open the login page again.
        for (int i = 0; i < 5; i++)
        {
            // signed out again, as the app does on leaving (LocalMainActivity.clear)
            com.obletec.bplusc.login.LoginModel.getInstance(main).clearSession();
            com.obletec.bplusc.login.LoginManager.login(main, new com.obletec.bplusc.login.AfterLoginCallback()
            {
                @Override
                public void execute()
                {
                }
            });
            com.obletec.bplusc.layout.LoginActivity login = Robolectric.buildActivity(com.obletec.bplusc.layout.LoginActivity.class,
                    started(main, com.obletec.bplusc.layout.LoginActivity.class)).setup().get();
            ((android.widget.EditText) login.findViewById(R.id.login_account_edit)).setText("reader1");
            ((android.widget.EditText) login.findViewById(R.id.password_edittext)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            // Up to 5 s (250 × 20ms) per sign-in.
            for (int t = 0; t < 250 && !login.isFinishing(); t++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("sign-in " + i, login.isFinishing());
        }
    }

    /** A discovery message that is due pops up over the bottom bar when the tab changes. */
    @Test
    public void aDueDiscoveryMessagePopsUpOnTabChange() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // what the discovery download saves (the stand-in server serves no message)
        FileOutputStream out = new FileOutputStream(DiscoveryView.cacheDir() + "findData");
        out.write("{\"message\":[{\"id\":\"m1\",\"logo\":\"/m1.png\",\"content\":\"Newbooks\",\"url\":\"/m1\",\"expire\":\"2099-01-01 00:00:00\"}]}".getBytes());
        out.close();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the welcome float window (after a sign-in the stand-in server does not give) has been shown
        LocalLoginUtil.getInstance(main).showToastFlag = false;

        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();

        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Newbooks", ((android.widget.TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
    }

    /** The shelf menu's update check is sent; the stand-in answers that there is no newer version. */
    @Test
    public void shelfMenuChecksForAnUpdate() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        main.onMenuClickListener();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the shelf menu is the update check.
        shadowOf(menu).clickOnItem(3);

        assertTrue(serverGot("checkUpdate"));
        String noUpdate = app.getString(R.string.help_abort_not_have_update);
        // The toast comes only after the server's answer; this polls for up to 10 s.
        for (int i = 0; i < 500 && !noUpdate.equals(ShadowToast.getTextOfLatestToast()); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(noUpdate, ShadowToast.getTextOfLatestToast());
    }

    /** The menu panel last added to the screen's window, and its items' codes. */
    private static List<Object> menuItems(android.app.Activity activity)
    {
        // The panel is the view most recently added to the activity's window manager.
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        ViewGroup menu = (ViewGroup) views.get(views.size() - 1);
        List<Object> codes = new ArrayList<Object>();
        for (int i = 0; i < menu.getChildCount(); i++)
        {
            // Each item's tag is its code.
            codes.add(menu.getChildAt(i).getTag());
        }
        return codes;
    }

    private static void menuKey(LocalMainActivity main)
    {
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
    }

    private static void clickMenuItem(android.app.Activity activity, int code)
    {
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        // Tags are Integer objects; findViewWithTag matches them by equals.
        views.get(views.size() - 1).findViewWithTag(Integer.valueOf(code)).performClick();
    }

    /**
     * Signed out, the personal tab shows the login view, whose button logs in; its menu (log in, check for updates,
     * day/night) logs in too.
     */
    @Test
    public void signedOutPersonalTabShowsTheLoginViewAndItsMenu() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // signed out, as the app leaves it (LocalMainActivity.clear) after an earlier test's sign-in
        com.obletec.bplusc.login.LoginModel.getInstance(main).clearSession();

        main.bottomNavigationView.findViewWithTag("TAB_TAG_PERSONAL").performClick();
        main.findViewById(R.id.login_button).performClick();
        assertNotNull(started(main, com.obletec.bplusc.layout.LoginActivity.class));

        menuKey(main);
        // 32, 85 and 46 in the order log in, check for updates, day/night.
        assertEquals(Arrays.<Object>asList(32, 85, 46), menuItems(main));
        clickMenuItem(main, 32);
        assertNotNull(started(main, com.obletec.bplusc.layout.LoginActivity.class));
    }

    /** The find tab's and the bookstore's menus: refresh, log in, check for updates (sent), day/night. */
    @Test
    public void findAndBookstoreMenusOfferTheirItems() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // signed out, as the app leaves it (LocalMainActivity.clear) after an earlier test's sign-in
        com.obletec.bplusc.login.LoginModel.getInstance(main).clearSession();

        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSTORE").performClick();
        menuKey(main);
        // The leading 0 is refresh, which the personal tab's menu lacks.
        assertEquals(Arrays.<Object>asList(0, 32, 85, 46), menuItems(main));
        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();
        menuKey(main);
        assertEquals(Arrays.<Object>asList(0, 32, 85, 46), menuItems(main));
        clickMenuItem(main, 85);
        assertTrue(serverGot("checkUpdate"));
    }

    /** A server answering HTTP 500 to the update check closes the loading dialog with the network message. */
    @Test
    public void serverErrorOnTheUpdateCheckGivesTheNetworkMessage() throws Exception
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Set before the menu click so the update check meets the 500.
        fixture.server.failWith(500);

        main.onMenuClickListener();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        String network = app.getString(R.string.network_error_hint);
        for (int i = 0; i < 500 && !network.equals(ShadowToast.getTextOfLatestToast()); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(network, ShadowToast.getTextOfLatestToast());
        // The error path also clears the loading dialog field.
        assertEquals(null, main.getLocalBookshelf().loadingDialog);
    }

    @Test
    public void spokenWordsOpenTheirSearchResultsAndAreRemembered()
    {
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        main.findViewById(R.id.btn_voice).performClick();
        Bundle heard = new Bundle();
        // A single result is enough; its words become the search keyword.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("river tales")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        Intent results = started(main, WebSearchResultPage.class);
        assertEquals("river tales", results.getStringExtra("Keyword"));
        // The words are kept in the "history" entry of the "history_strs" preferences.
        assertTrue(app.getSharedPreferences("history_strs", 0).getString("history", "").contains("river tales"));
    }

    /**
     * A book the bookstore starts after the main screen did (its service built, as Android would) shows the find
     * tab's listening button, which opens the chapter that plays.
     */
    @Test
    public void aBookStartedLaterShowsTheListeningButtonThatOpensItsChapter() throws Exception
    {
        // A 44-byte WAV header plus 80000 data bytes: mono 8-bit PCM at 8000 Hz, so 10 s of sound.
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 80000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 80000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        wav.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(80000);
        fixture.server.addBook(new contentserver.ContentServer.Book("a1", "The Long Road", "Lin", 0).listen()
                .chapter("a1c1", "Chapter One", wav.array()).chapter("a1c2", "Chapter Two", wav.array()));
        // Every media source reports 10000ms, matching the 10 s chapters, and prepares without
        // delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        // Gives the files directory free space in the shadowed file system stats.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // The service exists before the main screen starts, as the header describes.
        Robolectric.buildService(com.obletec.bplusc.reader.listeningbook.PlayerService.class).create();
        LocalMainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // as the bookstore page opens a listening book's chapter (JSWebView's extras)
        Intent store = new Intent(app, ListeningBookActivity.class);
        store.putExtra("CONTENT_ID_TAG", "a1");
        store.putExtra("CHAPTER_ID_TAG", "a1c2");
        store.putExtra("BOOKNAME_TAG", "The Long Road");
        store.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
        org.robolectric.android.controller.ActivityController<ListeningBookActivity> player = Robolectric.buildActivity(ListeningBookActivity.class, store).setup();
        // Waits up to 10 s for the main screen's player to report playing.
        for (int i = 0; i < 500 && !main.getListeningPlayer().isPlaying(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The player activity is torn down before the tab switch.
        player.pause().stop().destroy();

        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();
        ViewGroup bar = (ViewGroup) main.getTitleBarLayout();
        // The listening button is the title bar's second-to-last child.
        View listening = bar.getChildAt(bar.getChildCount() - 2);
        assertTrue(listening.isShown());
        listening.performClick();

        Intent open = started(main, ListeningBookActivity.class);
        assertEquals("a1c2", open.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals("Chapter Two", open.getStringExtra("CHAPTER_NAME_TAG"));
    }

    /** A pending preset book opens at start, by its stored name; other downloads are not preset. */
    @Test
    public void pendingPresetBookOpensAtStart()
    {
        addBook("Downloaded", 1000L);
        DownloadTask preset = new DownloadTask();
        preset.path = "Preset Tales";
        preset.contentId = "p1";
        // isPreSetBook=1 in ownerId marks this record as preset; the book added above lacks it.
        preset.ownerId = "http://preset?isPreSetBook=1";
        preset.createTime = 2;
        DownloadDAO.getInstance().insertDownload(preset);
        // nothing in the app sets this mark; the preset installer would
        PreferenceStore.setOpenPresetBook(true);

        LocalMainActivity main = start();

        Intent reader = started(main, BookReader.class);
        assertEquals("p1", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("Preset Tales", reader.getStringExtra("BOOKNAME_TAG"));
    }

    /** A tap on a listening book of the shelf opens its fascicle page, which lists its parts. */
    @Test
    public void listeningBookOnTheShelfOpensItsFascicles()
    {
        for (String part : new String[] { "1", "2" })
        {
            DownloadTask task = new DownloadTask();
            // Both parts share contentId 500, so the first shelf item opens a fascicle page
            // listing two entries.
            task.contentId = "500";
            task.bookId = "Serial";
            task.path = "Part " + part;
            task.groupName = part;
            task.name = "2048";
            task.chapterId = "5";
            task.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
            task.downloadUrl = "/books/500_" + part + ".meb";
            DownloadDAO.getInstance().insertDownload(task);
        }
        LocalMainActivity main = start();
        BookshelfAdapter shelf = main.getLocalBookshelf().getAdapter();
        shelf.updateItem((BaseShelfItem) shelf.getItems().get(0), BookshelfAdapter.ACTION_CLICK);

        Intent open = shadowOf(main).getNextStartedActivity();
        FascicleActivity page = Robolectric.buildActivity(FascicleActivity.class, open).setup().get();
        assertEquals(2, ((ListView) page.findViewById(R.id.fascicle_list)).getAdapter().getCount());
    }

    /** The start's copyJsAssets copies jQuery, Zepto and the bridge client out of the app's assets. */
    @Test
    public void bundledScriptsAreCopied() throws Exception
    {
        File dir = new File(app.getFilesDir(), "jquery");
        // The target directory ends with a separator; the other two scripts land beside the jQuery
        // file.
        LocalMainActivity.copyJsAssets(app, "file:///android_asset/js/jquery-1.8.2.min.js", dir + "/");
        // Each copy is checked by a marker string in its content.
        assertTrue(new String(Files.readAllBytes(new File(dir, "jquery-1.8.2.min.js").toPath())).contains("jQuery v1.8.2"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "zepto.js").toPath())).contains("Zepto"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "b2c-at-client.js").toPath())).contains("bplusc.callBack"));
    }
}

