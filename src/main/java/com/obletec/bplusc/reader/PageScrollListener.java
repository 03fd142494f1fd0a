/*
 * Receives finger releases and page state codes from PageScrollLayout.
 */
package com.obletec.bplusc.reader;

public interface PageScrollListener
{
    void onScrollRelease();
    void onPageSwitched(int state);
}
