package com.obletec.bplusc.reader;

/**
 * Told when the page scroller switches state (1 a page starts moving, 4 a page settled) and when
 * a scroll is let go.
 */
public interface ScrollStateListener
{
    void onPageSwitched(int state);

    void onScrollRelease();
}
