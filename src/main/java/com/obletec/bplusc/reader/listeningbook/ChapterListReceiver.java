/*
 * Reacts to the broadcasts that ListeningChapterListView registers it for, and decides whether to
 * load bookmarks, request the chapter list or do nothing. A chapter-list action turns toasts on
 * and then branches on the view's tabFlag. On the bookmark tab it loads bookmarks through the
 * view's BookMarkManager, creating the manager on first use. On the chapter tab it requests the
 * list only when nothing has been loaded and nothing is loading. Any other action turns toasts
 * off.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;

class ChapterListReceiver extends BroadcastReceiver
{

    /**
     * The view whose package-level fields this receiver reads and writes directly; it is set once
     * in the constructor.
     */
    final ListeningChapterListView chapterListView;
    ChapterListReceiver(ListeningChapterListView listeningchapterlistview)
    {
        super();
        chapterListView = listeningchapterlistview;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("CHAPTER_LIST_PAGEcom.zensario.client".equalsIgnoreCase(intent.getAction()))
        {
            // Enabled before any branch runs, so results that arrive from this load are allowed to
            // show toasts.
            chapterListView.toastEnabled = true;
            if(chapterListView.tabFlag == 1)
            {
                // Without a network no bookmark load starts: the loading dialog is hidden and the
                // message for code -2 is shown, which is the same message requestChapterPage uses
                // when offline.
                if(!NetworkManager.getInstance().isNetworkAvailable())
                {
                    chapterListView.hideLoading();
                    if(chapterListView.toastEnabled)
                        Toast.makeText(chapterListView.context, ErrorMessages.getMessage("-2"), 0).show();
                    return;
                }
                chapterListView.showLoading();
                // The manager is built on first use with the view's resultHandler, so its replies
                // reach handleResult. Later broadcasts reuse it, pointing it at the current
                // contentId before loading again.
                if(chapterListView.recentReadManager == null)
                    chapterListView.recentReadManager = new BookMarkManager(chapterListView.context, chapterListView.contentId, chapterListView.resultHandler);
                else
                {
                    chapterListView.recentReadManager.setContentId(chapterListView.contentId);
                    chapterListView.recentReadManager.loadBookmarks();
                }
            } else
            if(chapterListView.loaded || chapterListView.loading)
            {
                // Reached when a load has finished or is in flight. A finished load needs nothing
                // more, and a load in flight only has its loading dialog shown again; no second
                // request is sent.
                if(!chapterListView.loaded)
                    chapterListView.showLoading();
                return;
            } else
            {
                chapterListView.refreshChapterList();
            }
        } else
        {
            // Other registered actions, such as the reader-page one, silence toasts for results
            // that arrive later.
            chapterListView.toastEnabled = false;
        }
        // Only the paths that did not return early reach this log call.
        LogTracker.getInstance().logDebug(chapterListView.context, new ErrorInfo("Service", (new StringBuilder(String.valueOf(ErrorCodes.code17))).append(ErrorCodes.codeBase1 + 9).toString(), null), null, (new StringBuilder("ListeningChapterListViewmReceiver() entered: mTabFlag =")).append(chapterListView.tabFlag).toString());
    }
}
