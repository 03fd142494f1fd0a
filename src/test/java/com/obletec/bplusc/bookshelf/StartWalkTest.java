package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch: each tab of the bottom bar (and the bookstore's search
 * bar), then the shelf's search and menu in its title bar. Every screen reached shows its controls and words whole, on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalkTest
{
    @Test
    public void eachTabThenTheShelfsSearchAndMenuAreReachedByTouchAndShowWhole() throws Exception
    {
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        ServerFixture fixture = new ServerFixture();
        try
        {
            LocalMainActivity main = ServerFixture.launch().get();
            View window = main.getWindow().getDecorView();
            Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            // Known, reported: the banner's arrow is made in Java (LocalAdvertiseView) with no picture, so it is 0 px.
            View bannerArrow = ((ViewGroup) main.getLocalBookshelf().advertiseView.getChildAt(0)).getChildAt(1);
            List<String> known = ScreenWalk.faults(bannerArrow);

            String[] tabs = { "TAB_TAG_BOOKSTORE", "TAB_TAG_FIND", "TAB_TAG_PERSONAL", "TAB_TAG_BOOKSHELF" };
            int[] pages = { 1, 2, 3, 0 };
            for (int i = 0; i < tabs.length; i++)
            {
                ScreenWalk.tap(main.bottomNavigationView.findViewWithTag(tabs[i]));
                window.draw(canvas); // a frame ends the pager's slide to the page
                assertEquals(tabs[i], pages[i], main.contentViewPager.getCurrentItem());
                assertEquals(tabs[i], pages[i], main.getCurrentTab());
                List<String> faults = ScreenWalk.faults(window);
                faults.removeAll(known);
                assertEquals(tabs[i], new ArrayList<String>(), faults);
                if (pages[i] == 1) // the bookstore's search bar opens the web search
                {
                    ScreenWalk.tap(main.findViewById(R.id.btn_search));
                    assertEquals(WebSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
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
        }
        finally
        {
            fixture.close();
        }
    }
}
