package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.ScreenChangeListener;

/**
 * A swipe of the main screen's pager selects the tab of the page it lands on.
 */
class MainScreenChangeListener implements ScreenChangeListener
{
    final LocalMainActivity activity;

    MainScreenChangeListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    public void onPageSelected(int position)
    {
        // Only a page other than the current tab switches. Landing on the current tab's page
        // causes no second switch.
        if (position != activity.currentTab)
        {
            activity.switchTab(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageScrollStateChanged(int state)
    {
    }
}
