package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * A tab of a channel's bottom bar was clicked: the listener is told before and after the focus
 * moves to it; clicking the focused tab again does nothing.
 */
class TabClickListener implements View.OnClickListener
{
    final BottomNavigationView owner;

    TabClickListener(BottomNavigationView owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        String tag = (String) view.getTag();
        // Untagged views are ignored. The match ignores case, so "Home" and "home" count as the
        // same tab.
        if (tag == null || tag.equalsIgnoreCase(owner.focusTab))
        {
            return;
        }
        if (owner.listener != null)
        {
            owner.listener.onBeforeSelected(owner.focusTab, tag, null);
        }
        // Set between the two callbacks, so onBeforeSelected gets the old tab first and onSelected
        // runs after the new tab shows as selected.
        owner.focusTab = tag;
        owner.updateTabSelection(tag);
        owner.reportTabClick(tag);
        if (owner.listener != null)
        {
            owner.listener.onSelected(tag, null, owner.getTabUrl(tag));
        }
    }
}
