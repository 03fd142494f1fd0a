package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * A tab of the main screen's bottom bar was clicked: it is selected and the listener told.
 */
class MainTabClickListener implements View.OnClickListener
{
    final MainPageBottomNavigationView owner;

    MainTabClickListener(MainPageBottomNavigationView owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        String tag = (String) view.getTag();
        // Only views tagged with a String count; an untagged view does nothing.
        if (tag == null)
        {
            return;
        }
        // Selected before the listener is told, so the listener already sees the new tab.
        owner.selectTab(tag);
        if (owner.navigationListener != null)
        {
            owner.navigationListener.onNavigate(tag);
        }
    }
}
