package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when a navigation tab or a page title changes; each screen overrides the events it uses.
 */
public interface NaviListener
{
    /** A bottom tab of the main screen was chosen. */
    default void onNavigate(String tabTag)
    {
    }

    /** A channel tab is about to be chosen. */
    default void onBeforeSelected(String channelTag, String bottomTag, String topTag)
    {
    }

    /** A channel tab was chosen. */
    default void onSelected(String bottomTag, String topTag, String parameter)
    {
    }

    /** The page shown under a tab changed. */
    default void onNavigation(String channel)
    {
    }

    /** The shown page's title changed. */
    default void onTitleChanged(String title)
    {
    }
}
