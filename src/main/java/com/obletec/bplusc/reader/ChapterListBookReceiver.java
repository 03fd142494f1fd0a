/*
 * Refreshes whichever tab ChapterListViewBook shows when the chapter-list page broadcast arrives.
 * It does nothing unless the current activity is a BookReader. For the matching action it branches
 * on tabIndex: 0 for chapters, 1 for bookmarks and 2 for notes. Any action that passes the
 * activity check ends with a debug record of the tab index sent to LogTracker.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

class ChapterListBookReceiver extends BroadcastReceiver {
    final ChapterListViewBook chapterListViewBook;

    ChapterListBookReceiver(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(CMActivity.getCurrentActivity() == null || !(CMActivity.getCurrentActivity() instanceof BookReader)){
            Logger.info("ChapterListViewBook", "current activity is not bookreader!");
            return;
        }
        
        String intentStr = intent.getAction();
        Logger.info("", "onReceive() action = " + intentStr);
        
        // The action string is compared ignoring case.
        if ("CHAPTER_LIST_PAGEcom.zensario.client".equalsIgnoreCase(intentStr)) {
            Logger.info("", "mTabFlag = "
                    + chapterListViewBook.tabIndex);
            
            switch (chapterListViewBook.tabIndex) {
            case 0:
                chapterListViewBook.showChapterTab();
                break;
            case 1:
                // When the reader says to skip a bookmark reload, the existing list is refreshed;
                // otherwise bookmarks are fetched from the host BookReader.
                if (BookReader.getInstance() != null && BookReader.getInstance().skipBookmarkReload()) {
                    chapterListViewBook.refreshList();
                } else {
                    ArrayList result = ((BookReader)chapterListViewBook.context).getBookmarks();
        			// An empty bookmark list is stored as null, so later checks treat empty and
        			// missing alike. afterLoadBookMarks then gets that value, and handleResult
        			// follows with code "0" and request 68.
        			chapterListViewBook.cachedChapters = result != null && result.size() == 0 ? null : result;
        			
        			chapterListViewBook.afterLoadBookMarks(chapterListViewBook.cachedChapters);
        			chapterListViewBook.handleResult("0", 68, null);
                }
                break;
            case 2:
                // Notes are refreshed when the reload is skipped and saved when local notes exist;
                // otherwise nothing happens.
                if (BookReader.getInstance() != null && BookReader.getInstance().skipNoteReload()) {
                    chapterListViewBook.refreshList();
                } else if (BookReader.getInstance() != null && BookReader.getInstance().hasLocalNotes()) {
                    chapterListViewBook.saveNotes();
                }
                break;
            default:
                break;
            }
        }
        
		String errorInfo = ErrorCodes.code17 + (ErrorCodes.codeBase1 + 9);
        String debugInfo = "ChapterListViewBook mReceiver() entered: mTabFlag ="
                + chapterListViewBook.tabIndex;
        ErrorInfo errorInfoObj = new ErrorInfo("Service", errorInfo, null);
        LogTracker.getInstance().logDebug(chapterListViewBook.context, errorInfoObj, null, debugInfo);
    }
}
