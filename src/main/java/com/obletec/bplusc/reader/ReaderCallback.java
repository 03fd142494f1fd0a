package com.obletec.bplusc.reader;

import android.content.Intent;

/**
 * A reader hosting a chapter list: the list asks it to show the reader page again (before a jump
 * or on back) and to open a chapter given by an intent. Readers implement either the
 * showReaderPage/handleNewIntent/onReaderHidden or the onShow/reload/onHide names; the list's
 * other names lead to these.
 */
public interface ReaderCallback
{
    /**
     * Leads to onShow unless overridden; overriding it bypasses onShow for every caller below.
     */
    default void showReaderPage()
    {
        onShow();
    }

    /**
     * Leads to reload(intent) unless overridden.
     */
    default void handleNewIntent(Intent intent)
    {
        reload(intent);
    }

    /**
     * Leads to onHide unless overridden.
     */
    default void onReaderHidden()
    {
        onHide();
    }

    /**
     * These three hooks do nothing by default, so a reader that overrides neither name of a pair
     * ignores those calls.
     */
    default void onShow()
    {
    }

    default void reload(Intent intent)
    {
    }

    default void onHide()
    {
    }

    /**
     * Every pre-jump or close name below only shows the reader page again.
     */
    default void beforeJump()
    {
        showReaderPage();
    }

    default void closeList()
    {
        showReaderPage();
    }

    default void closeChapterList()
    {
        showReaderPage();
    }

    default void onClose()
    {
        showReaderPage();
    }

    default void prepareReader()
    {
        showReaderPage();
    }

    default void onBeforeOpen()
    {
        showReaderPage();
    }

    default void jumpToChapter(Intent intent)
    {
        handleNewIntent(intent);
    }

    default void openChapter(Intent intent)
    {
        handleNewIntent(intent);
    }

    default void openReader(Intent intent)
    {
        handleNewIntent(intent);
    }

    default void startActivityByIntent(Intent intent)
    {
        handleNewIntent(intent);
    }

    default void goBack()
    {
        onReaderHidden();
    }

    default void onChapterListBack()
    {
        onReaderHidden();
    }
}
