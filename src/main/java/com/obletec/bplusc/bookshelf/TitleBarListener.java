package com.obletec.bplusc.bookshelf;

/**
 * Told when a page is chosen from the title bar's tabs.
 */
public interface TitleBarListener
{
    /**
     * Does nothing by default. An implementer overrides it only if it needs the tab.
     */
    default void onPageSelected(String tabTag)
    {
    }
}
