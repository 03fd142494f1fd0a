/*
 * Drives paging of the chapter list view from its page seek bar: onSeekTo jumps to a given page,
 * onSeekEnd steps one page back and onSeekStart steps one page forward. When viewState is 0 each
 * method works on chapterPageIndex with loadChapterPage; when it is 2, on noteListPageIndex with
 * loadNoteList. Either way the old index is first stored as the previous page. Every call shows a
 * toast and moves nothing when the network is down and either isOnline is set or chargeFlag is not
 * "1".
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ChapterNavigator
    implements PageSeekCallback
{
    final ChapterListViewBook chapterList;
    
    ChapterNavigator(ChapterListViewBook chapterListViewBook)
    {
        super();
        chapterList = chapterListViewBook;
    }

    /**
     * The position argument is not used here.
     */
    public void onSeekTo(int page, int position)
    {
        // A null chargeFlag counts as not "1", so when offline it also gets the toast.
        if (!NetworkManager.getInstance().isNetworkAvailable() && (chapterList.isOnline || !"1".equalsIgnoreCase(chapterList.chargeFlag)))
            Toast.makeText(chapterList.context, chapterList.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        else
        if (chapterList.viewState == 0)
        {
            // Seeking to the current page does nothing.
            if (chapterList.chapterPageIndex != page)
            {
                // Page state is reset before the indexes change and the new page loads.
                chapterList.resetPageState();
                chapterList.previousChapterPage = chapterList.chapterPageIndex;
                chapterList.chapterPageIndex = page;
                chapterList.loadChapterPage();
            }
        } else
        if (chapterList.viewState == 2 && chapterList.noteListPageIndex != page)
        {
            chapterList.resetPageState();
            chapterList.previousNotePage = chapterList.noteListPageIndex;
            chapterList.noteListPageIndex = page;
            chapterList.loadNoteList();
        }
    }

    public void onSeekEnd()
    {
        // The log text names gotoPrevChapter because this method is the backward step.
        Logger.debug("ChapterListViewBook", "BookChapterList.gotoPrevChapter() entered, isOnLine=" + chapterList.isOnline);
        if (!NetworkManager.getInstance().isNetworkAvailable() && (chapterList.isOnline || !"1".equalsIgnoreCase(chapterList.chargeFlag)))
            Toast.makeText(chapterList.context, chapterList.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        else
        if (chapterList.viewState == 0)
        {
            // Stepping back from page 1: previous becomes 1 and the index drops to 0. It is then
            // clamped back to 1, and the method returns without loading or logging.
            chapterList.previousChapterPage = chapterList.chapterPageIndex;
            chapterList.chapterPageIndex = chapterList.chapterPageIndex - 1;
            if (chapterList.chapterPageIndex < 1)
            {
                chapterList.chapterPageIndex = 1;
                return;
            }
            // The pager is told the new page before loadChapterPage runs.
            chapterList.pagerView.setPageInfo(chapterList.pageStart, 200, chapterList.chapterPageIndex);
            chapterList.loadChapterPage();
            // A null chapterListRsp after the load only adds a debug log entry. Its error code is
            // code17 followed by the decimal sum 3 + codeBase1.
            if (chapterList.chapterListRsp == null)
            {
                String errorCode = ErrorCodes.code17 + (3 + ErrorCodes.codeBase1);
                LogTracker.getInstance().logDebug(chapterList.context, new ErrorInfo("Service", errorCode, null), null, "ChapterListViewBook gotoPrevChapter entered: gotoPrevChapter() mChapterListRsp is null");
            }
        } else
        if (chapterList.viewState == 2)
        {
            chapterList.previousNotePage = chapterList.noteListPageIndex;
            chapterList.noteListPageIndex = chapterList.noteListPageIndex - 1;
            if (chapterList.noteListPageIndex < 1)
            {
                chapterList.noteListPageIndex = 1;
                return;
            }
            // Loading note pages does not check chapterListRsp.
            chapterList.pagerView.setPageInfo(chapterList.pageStart, 200, chapterList.noteListPageIndex);
            chapterList.loadNoteList();
        }
        // Reached by every path that does not return, including the offline toast and viewState
        // values other than 0 and 2, so those are logged too.
        String errorCode = ErrorCodes.code17 + (12 + ErrorCodes.codeBase1);
        String message = (new StringBuilder()).append("ChapterListViewBook entered: gotoPrevChapter() start = ").append(chapterList.pageStart).append(" mNoteListCurrPageIndex = ").append(chapterList.noteListPageIndex).toString();
        LogTracker.getInstance().logDebug(chapterList.context, new ErrorInfo("Service", errorCode, null), null, message);
    }

    public void onSeekStart()
    {
        if (!NetworkManager.getInstance().isNetworkAvailable() && (chapterList.isOnline || !"1".equalsIgnoreCase(chapterList.chargeFlag)))
            Toast.makeText(chapterList.context, chapterList.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        else
        if (chapterList.viewState == 0)
        {
            // Example with maxPage 5: index 5 becomes 6, is clamped back to 5 and the method
            // returns. An index below 1 is first raised to 1, so 0 steps to 2.
            if (chapterList.chapterPageIndex < 1)
                chapterList.chapterPageIndex = 1;
            chapterList.previousChapterPage = chapterList.chapterPageIndex;
            chapterList.chapterPageIndex = 1 + chapterList.chapterPageIndex;
            if (chapterList.chapterPageIndex > chapterList.maxPage)
            {
                chapterList.chapterPageIndex = chapterList.maxPage;
                return;
            }
            chapterList.pagerView.setPageInfo(chapterList.pageStart, 200, chapterList.chapterPageIndex);
            chapterList.loadChapterPage();
            // As in onSeekEnd, a null chapterListRsp is only logged, here with 4 + codeBase1.
            if (chapterList.chapterListRsp == null)
            {
                String errorCode = ErrorCodes.code17 + (4 + ErrorCodes.codeBase1);
                LogTracker.getInstance().logDebug(chapterList.context, new ErrorInfo("Service", errorCode, null), null, "ChapterListViewBook entered: gotoNextChapter() mChapterListRsp is null");
            }
        } else
        if (chapterList.viewState == 2)
        {
            // Note pages follow the same clamping and are bounded by the same maxPage.
            if (chapterList.noteListPageIndex < 1)
                chapterList.noteListPageIndex = 1;
            chapterList.previousNotePage = chapterList.noteListPageIndex;
            chapterList.noteListPageIndex = 1 + chapterList.noteListPageIndex;
            if (chapterList.noteListPageIndex > chapterList.maxPage)
            {
                chapterList.noteListPageIndex = chapterList.maxPage;
                return;
            }
            chapterList.pagerView.setPageInfo(chapterList.pageStart, 200, chapterList.noteListPageIndex);
            chapterList.loadNoteList();
        }
        // The message reports pageStart and the note page index even when chapter pages were
        // moved.
        String errorCode = ErrorCodes.code17 + (13 + ErrorCodes.codeBase1);
        String message = (new StringBuilder()).append("ChapterListViewBook entered: gotoNextChapter() start = ").append(chapterList.pageStart).append(" mNoteListCurrPageIndex = ").append(chapterList.noteListPageIndex).toString();
        LogTracker.getInstance().logDebug(chapterList.context, new ErrorInfo("Service", errorCode, null), null, message);
    }
}
