package com.renvilia.dm.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Six or more tabs are shown by a title strip inside the pager instead of the tab row.
 */
@RunWith(RobolectricTestRunner.class)
public class TabStripTest
{
    @Test
    public void sixTabsShowTheTitleStripInThePager()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        TabStrip tabs = new TabStrip(activity, pager);
        tabs.setTabs(new String[] {"1", "2", "3", "4", "5", "6"}, 14, Color.GRAY, Color.BLUE);
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(pager.getChildAt(0) instanceof PagerTabStrip);
        assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
    }
}
