/*
 * Drives page changes on ChapterListView's chapter tab from a page seek widget. A direct seek
 * jumps to the given page, onSeekStart steps one page forward and onSeekEnd one page back, and
 * each step also updates chapterPager. Every move records the page being left in loadedPage and
 * calls loadChapterPage. All three need the network and act only on tab 0; offline they show the
 * network error toast.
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

class ChapterPageChangeListener implements PageSeekCallback {
    final ChapterListView chapterListView;

    ChapterPageChangeListener(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void onSeekTo(int cur, int total) {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            // Seeking to the page already shown does nothing; otherwise the list is cleared before
            // the new page is requested.
            if (chapterListView.tabIndex == 0
                    && chapterListView.currentPage != cur) {
                chapterListView.clearChapterList();

                // loadedPage keeps the page being left; for example, seeking from page 3 to page 7
                // leaves loadedPage at 3 and currentPage at 7.
                chapterListView.loadedPage = chapterListView.currentPage;
                chapterListView.currentPage = cur;
                chapterListView.loadChapterPage();
            }
        } else {
            Toast.makeText(chapterListView.context,
                    chapterListView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSeekEnd() {
        Logger.debug("ChapterListView", "BookChapterList."
                + "gotoPrevChapter() entered, isOnLine="
                + chapterListView.isOnline);

        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (chapterListView.tabIndex == 0) {
                chapterListView.loadedPage = chapterListView.currentPage;
                // Stepping back from page 1 gives 0, which is reset to 1 with no load, while
                // loadedPage is still overwritten; from page 4 the step loads page 3.
                chapterListView.currentPage--;
                if (chapterListView.currentPage < 1) {
                    chapterListView.currentPage = 1;
                } else {
                    // setPageInfo receives startIndex, a page size of 100 and the new page before
                    // the load starts.
                    chapterListView.chapterPager.setPageInfo(chapterListView.startIndex, 100, chapterListView.currentPage);
                    chapterListView.loadChapterPage();

                    // A missing chapterListRsp right after the load request is only logged.
                    if (chapterListView.chapterListRsp == null) {
                        String errorInfo = ErrorCodes.code17
                                + (ErrorCodes.codeBase1 + 3);
                        String debugInfo = "ChapterListView gotoPrevChapter entered: gotoPrevChapter() mChapterListRsp is null";
                        ErrorInfo errorInfoObj = new ErrorInfo("Service",
                                errorInfo, null);
                        LogTracker.getInstance().logDebug(chapterListView.context, errorInfoObj, null,
                                debugInfo);
                    }
                }
            }
        } else {
            Toast.makeText(chapterListView.context, chapterListView.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSeekStart() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (chapterListView.tabIndex == 0) {
                // A page below 1 is first raised to 1, so the forward step starts from a valid
                // page.
                if (chapterListView.currentPage < 1) {
                    chapterListView.currentPage = 1;
                }
                chapterListView.loadedPage = chapterListView.currentPage;
                chapterListView.currentPage++;
                // Stepping past the last page pulls the value back to pageCount with no load; with
                // pageCount 5, page 5 steps to 6 and returns to 5.
                if (chapterListView.currentPage > chapterListView.pageCount) {
                    chapterListView.currentPage = chapterListView.pageCount;
                } else {
                    chapterListView.chapterPager.setPageInfo(chapterListView.startIndex, 100, chapterListView.currentPage);
                    chapterListView.loadChapterPage();

                    if (chapterListView.chapterListRsp == null) {
                        String errorInfo = ErrorCodes.code17
                                + (ErrorCodes.codeBase1 + 4);
                        String debugInfo = "ChapterListView entered: gotoNextChapter() mChapterListRsp is null";
                        ErrorInfo errorInfoObj = new ErrorInfo("Service",
                                errorInfo, null);
                        LogTracker.getInstance().logDebug(chapterListView.context, errorInfoObj, null,
                                debugInfo);
                    }
                }
            }
        } else {
            Toast.makeText(chapterListView.context, chapterListView.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
