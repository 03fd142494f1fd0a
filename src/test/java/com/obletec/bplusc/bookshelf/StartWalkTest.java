package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.MebBook;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zensario.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch: each tab of the bottom bar (and the bookstore's search
 * bar, the discovery list's first block, the signed-out Me page's sign-in), then the shelf's search and menu in its title bar, and a book of the shelf
 * opened in the reader, its bars and its chapter list. Every screen reached shows its controls and words whole, on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalkTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachWayInWithinThreeTouchesIsReachedAndShowsWhole() throws Exception
    {
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        ServerFixture fixture = new ServerFixture();
        DownloadTask book = new DownloadTask(); // a book downloaded earlier, on the shelf
        book.contentId = "b1";
        book.bookId = "River Tales";
        book.path = "River Tales";
        book.chapterId = "1";
        book.downloadUrl = MebBook.write(folder.newFile("b1.meb"), "The river ran on past the mill.", "Summer came.").getPath();
        book.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        DownloadDAO.getInstance().insertDownload(book);
        try
        {
            LocalMainActivity main = ServerFixture.launch().get();
            View window = main.getWindow().getDecorView();

            String[] tabs = { "TAB_TAG_PERSONAL", "TAB_TAG_BOOKSTORE", "TAB_TAG_FIND", "TAB_TAG_BOOKSHELF" };
            int[] pages = { 3, 1, 2, 0 };
            for (int i = 0; i < tabs.length; i++)
            {
                ScreenWalk.tap(main.bottomNavigationView.findViewWithTag(tabs[i]));
                assertEquals(tabs[i], pages[i], main.contentViewPager.getCurrentItem());
                assertEquals(tabs[i], pages[i], main.getCurrentTab());
                assertEquals(tabs[i], new ArrayList<String>(), ScreenWalk.faults(window));
                if (pages[i] == 1) // the bookstore's search bar opens the web search
                {
                    ScreenWalk.tap(main.findViewById(R.id.btn_search));
                    assertEquals(WebSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                }
                if (pages[i] == 2) // the discovery list's first block, once the server's list is in, opens its book
                {
                    ViewGroup blocks = (ViewGroup) main.findViewById(R.id.hot_content_layout);
                    for (int wait = 0; wait < 500 && blocks.getChildCount() == 0; wait++)
                    {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    ScreenWalk.tap(blocks.getChildAt(0));
                    assertEquals(BookReader.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                }
                if (pages[i] == 3) // signed out, the page's button opens the sign-in
                {
                    ScreenWalk.tap(main.findViewById(R.id.login_button));
                    Intent login = shadowOf(main).getNextStartedActivity();
                    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
                    LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
                    assertEquals(new ArrayList<String>(), ScreenWalk.faults(signIn.getWindow().getDecorView()));
                }
            }

            // The shelf's title bar: its shown buttons are search, then menu.
            List<View> buttons = new ArrayList<View>();
            ViewGroup bar = (ViewGroup) main.findViewById(R.id._title_bar);
            for (int i = 0; i < bar.getChildCount(); i++)
            {
                if (bar.getChildAt(i) instanceof ImageButton && bar.getChildAt(i).isShown())
                {
                    buttons.add(bar.getChildAt(i));
                }
            }
            assertEquals(2, buttons.size());

            ScreenWalk.tap(buttons.get(0));
            PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(search.isShowing());
            assertEquals(new ArrayList<String>(), ScreenWalk.faults(search.getContentView().getRootView()));
            ScreenWalk.tap(search.getContentView().findViewById(R.id.shadow2)); // the dimmed shelf below closes it
            assertFalse(search.isShowing());

            ScreenWalk.tap(buttons.get(1));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            assertEquals(new ArrayList<String>(), ScreenWalk.faults(menu.getWindow().getDecorView()));
            ScreenWalk.tap(menu.getListView().getChildAt(1)); // the cloud shelf
            Dialog cloud = ShadowDialog.getLatestDialog();
            assertTrue(cloud instanceof CloudDialog && cloud.isShowing());
            assertEquals(new ArrayList<String>(), ScreenWalk.faults(cloud.getWindow().getDecorView()));
            cloud.dismiss();

            // The book on the shelf opens the reader; a tap on the page shows its bars, whose Chapters opens the list.
            ListView shelf = (ListView) ((ViewGroup) main.getLocalBookshelf().getChildAt(0)).getChildAt(2);
            ScreenWalk.tap(((ViewGroup) shelf.getChildAt(0)).getChildAt(0));
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(BookReader.class.getName(), open.getComponent().getClassName());
            BookReader reader = Robolectric.buildActivity(BookReader.class, open).setup().get();
            ScreenWalk.tap(reader.findViewById(R.id.reader_page_flip));
            assertFalse(reader.toolsBar.isConcealed());
            assertEquals(new ArrayList<String>(), ScreenWalk.faults(reader.getWindow().getDecorView()));
            ScreenWalk.tap(reader.findViewById(R.id.reader_tools_chapters));
            assertTrue(reader.findViewById(R.id.read_chapter_list).isShown());
            assertEquals(new ArrayList<String>(), ScreenWalk.faults(reader.getWindow().getDecorView()));
        }
        finally
        {
            fixture.close();
        }
    }
}
