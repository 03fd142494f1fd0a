/*
 * Reloads the current tab of ChapterListView when the chapter-list page broadcast arrives. The
 * matching action sets showHints, then either reloads bookmarks through BookMarkManager on tab 1
 * or switches to and loads the chapter page. Any other action clears showHints. A debug record is
 * logged afterwards, except on the early returns.
 */
package com.obletec.bplusc.reader;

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

/**
 * 章节列表页面广播接收器
 */
class ChapterListReceiver extends BroadcastReceiver {
    final ChapterListView chapterListView;

    ChapterListReceiver(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentStr = intent.getAction();
        
        if ("CHAPTER_LIST_PAGEcom.zensario.client".equalsIgnoreCase(intentStr)) {
        	chapterListView.showHints = true;
        	if (chapterListView.tabIndex == 1) {
        		if (!NetworkManager.getInstance().isNetworkAvailable()) {
        			chapterListView.dismissLoadingDialog();
        			// Offline on the bookmark tab, the dialog is closed, a toast is shown and the
        			// method returns before the debug log.
        			if (chapterListView.showHints) {
        				Toast.makeText(chapterListView.context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT).show();
        			}
        			return;
        		}
        		chapterListView.showLoadingDialog();
        		chapterListView.switchTab(1);
        		// The first broadcast creates a BookMarkManager with the view's handler; later
        		// ones reuse it, updating its content id and calling loadBookmarks.
        		if (chapterListView.recentReadManager == null) {
                	chapterListView.recentReadManager = new BookMarkManager(chapterListView.context, chapterListView.contentId, chapterListView.handler);
                } else {
                	chapterListView.recentReadManager.setContentId(chapterListView.contentId);
                	chapterListView.recentReadManager.loadBookmarks();
                }
        	} else {
        		chapterListView.switchTab(0);
        		// No new request is made when the page is already loaded or a request is in
        		// flight; the loading dialog reappears only while still waiting.
        		if (chapterListView.loaded || chapterListView.requesting) {
        			if (!chapterListView.loaded) {
        				chapterListView.showLoadingDialog();
        			}
        			return;
        		}
        		chapterListView.loadChapterPage();
        	}
        } else {
        	chapterListView.showHints = false;
        }
        
		String errorInfo = ErrorCodes.code17 + (ErrorCodes.codeBase1 + 9);
        String debugInfo = "ChapterListViewmReceiver() entered: mTabFlag ="
                + chapterListView.tabIndex;
        ErrorInfo errorInfoObj = new ErrorInfo("Service", errorInfo, null);
        LogTracker.getInstance().logDebug(chapterListView.context, errorInfoObj, null, debugInfo);
    }
}
