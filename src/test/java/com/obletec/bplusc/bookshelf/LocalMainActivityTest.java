package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
        book.downloadUrl = "/books/" + name + ".txt";
        book.path = name;
        book.bookId = name;
        book.chapterId = "txt";
        book.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        book.totalBytes = readAt;
        DownloadDAO.getInstance().insertDownload(book);
    }

    @Test
    public void welcomeThenMainScreenWhoseTabsSwitchPages()
    {
        LocalMainActivity main = start();
        View shown = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown instanceof ImageView);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNotNull(main.findViewById(R.id.content_view));
        assertEquals(0, main.getCurrentTab());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();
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
        assertEquals(3, ((ShelfItem2) items.get(items.size() - 1)).itemType);
        assertEquals(3, items.size());
    }

    /** A tap on a listening book of the shelf opens its fascicle page, which lists its parts. */
    @Test
    public void listeningBookOnTheShelfOpensItsFascicles()
    {
        for (String part : new String[] { "1", "2" })
        {
            DownloadTask task = new DownloadTask();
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
        shelf.updateItem((ShelfItem2) shelf.getItems().get(0), BookshelfAdapter.ACTION_CLICK);

        Intent open = shadowOf(main).getNextStartedActivity();
        FascicleActivity page = Robolectric.buildActivity(FascicleActivity.class, open).setup().get();
        assertEquals(2, ((ListView) page.findViewById(R.id.fascicle_list)).getAdapter().getCount());
    }

    /** The start's copyJsAssets copies jQuery, Zepto and the bridge client out of the app's assets. */
    @Test
    public void bundledScriptsAreCopied() throws Exception
    {
        File dir = new File(app.getFilesDir(), "jquery");
        LocalMainActivity.copyJsAssets(app, "file:///android_asset/js/jquery-1.8.2.min.js", dir + "/");
        assertTrue(new String(Files.readAllBytes(new File(dir, "jquery-1.8.2.min.js").toPath())).contains("jQuery v1.8.2"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "zepto.js").toPath())).contains("Zepto"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "b2c-at-client.js").toPath())).contains("bplusc.callBack"));
    }
}
