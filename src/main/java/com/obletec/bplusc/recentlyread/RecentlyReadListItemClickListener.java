/*
 * Opens the reader that fits a tapped recently-read row. The row's content type picks the target:
 * types 2 and 6, type 3 and type 5 each have their own reader. Every other type, with a missing
 * type counting as "1", goes one of two ways. A row with no content id goes to local-book import.
 * Otherwise a text reader or a book reader is chosen from the row's download record. Each launched
 * intent carries the content and chapter ids, the parsed chapter number, the book name, both
 * logos, a recently-read flag, and the owner's page and block ids.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.LocalBookController;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.view.RecentlyReadItem;

class RecentlyReadListItemClickListener implements AdapterView.OnItemClickListener
{
	final RecentlyReadActivity owner;
	
	RecentlyReadListItemClickListener(RecentlyReadActivity activity)
	{
		owner = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	    RecentlyReadItem recentlyReadItem = (RecentlyReadItem) owner.adapter.getItem(position);
	    String contentID = recentlyReadItem.contentId;
	    String chapterID = recentlyReadItem.chapterId;
	    String chapterNum = recentlyReadItem.chapterNum;
	    owner.itemClicked = true;
	    // A chapter number that is not an integer, such as null or "3a", leaves chapterNumTag at
	    // 0, and the exception is only printed.
	    int chapterNumTag = 0;
	    try
	    {
	        chapterNumTag = Integer.parseInt(chapterNum);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    String bookName = recentlyReadItem.bookName;
	    // The log tag is ErrorCodes.code19 followed by codeBase1 + 1. DeleteBookmarkCallback
	    // builds its tag the same way with + 4.
	    String strErrorCode = ErrorCodes.code19 + String.valueOf(ErrorCodes.codeBase1 + 1);
	    String strDetailInfo = "BookReader_zensario/ComicReader_zensario/MagazineReader_zensario/ListeningBookActivity entered: mContentID=" + contentID + ", mchapterID=" + chapterID + ", mcontentName=" + bookName;
	    LogTracker.getInstance().logDebug(owner.mParent, new ErrorInfo("Service", strErrorCode, null), null, strDetailInfo);
	    String contentType = recentlyReadItem.contentType;
	    String authorName = recentlyReadItem.authorName;
	    // A null type becomes "1". That value matches none of the explicit branches, so the row
	    // falls through to the content-id checks below.
	    if (contentType == null)
	    {
	        contentType = "1";
	    }
	    // The type checks come before the content-id check. A comic, magazine or listening row
	    // therefore opens its reader even when contentID is empty.
	    if (contentType.equals("2") || contentType.equals("6"))
	    {
	        Intent launcherIntent = new Intent(owner.mParent, ComicReader.class);
	        // Reorder-to-front brings an already running ComicReader forward instead of stacking
	        // it again.
	        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        launcherIntent.putExtra("CONTENT_ID_TAG", contentID);
	        launcherIntent.putExtra("CHAPTER_ID_TAG", chapterID);
	        launcherIntent.putExtra("CHAPTER_NUM_TAG", chapterNumTag);
	        launcherIntent.putExtra("BOOKNAME_TAG", bookName);
	        launcherIntent.putExtra("SMALL_LOGO_TAG", recentlyReadItem.smallLogo);
	        launcherIntent.putExtra("BIG_LOGO_TAG", recentlyReadItem.bigLogo);
	        launcherIntent.putExtra("RECENTLYREAD_FLAG", true);
	        launcherIntent.putExtra("PAGE_ID_TAG", owner.pageId);
	        launcherIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
	        owner.mParent.startActivity(launcherIntent);
	    }
	    else if (contentType.equals("3"))
	    {
	        Intent launcherIntent = new Intent(owner.mParent, MagazineReader.class);
	        launcherIntent.putExtra("CONTENT_ID_TAG", contentID);
	        launcherIntent.putExtra("CHAPTER_ID_TAG", chapterID);
	        launcherIntent.putExtra("CHAPTER_NUM_TAG", chapterNumTag);
	        launcherIntent.putExtra("BOOKNAME_TAG", bookName);
	        launcherIntent.putExtra("SMALL_LOGO_TAG", recentlyReadItem.smallLogo);
	        launcherIntent.putExtra("BIG_LOGO_TAG", recentlyReadItem.bigLogo);
	        launcherIntent.putExtra("RECENTLYREAD_FLAG", true);
	        launcherIntent.putExtra("PAGE_ID_TAG", owner.pageId);
	        launcherIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
	        owner.mParent.startActivity(launcherIntent);
	    }
	    else if (contentType.equals("5"))
	    {
	        Intent launcherIntent = new Intent(owner.mParent, ListeningBookActivity.class);
	        // The description is added only when the lookup returns non-empty text. Otherwise the
	        // listening screen gets no BOOK_DESC_TAG extra.
	        String bookDescription = DownloadNotifier.queryChapterDesc(owner.mParent, contentID, chapterID, contentType);
	        if (bookDescription != null && !bookDescription.equals(""))
	        {
	            launcherIntent.putExtra("BOOK_DESC_TAG", bookDescription);
	        }
	        launcherIntent.putExtra("CONTENT_ID_TAG", contentID);
	        launcherIntent.putExtra("CHAPTER_ID_TAG", chapterID);
	        launcherIntent.putExtra("CHAPTER_NUM_TAG", chapterNumTag);
	        launcherIntent.putExtra("BOOKNAME_TAG", bookName);
	        launcherIntent.putExtra("SMALL_LOGO_TAG", recentlyReadItem.smallLogo);
	        launcherIntent.putExtra("BIG_LOGO_TAG", recentlyReadItem.bigLogo);
	        launcherIntent.putExtra("RECENTLYREAD_FLAG", true);
	        launcherIntent.putExtra("PAGE_ID_TAG", owner.pageId);
	        launcherIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
	        owner.mParent.startActivity(launcherIntent);
	    }
	    else if (contentID == null || contentID.equals(""))
	    {
	        LocalBookController localBookController = new LocalBookController(owner.mParent);
	        DownloadTask downloadTask = new DownloadTask();
	        // smallLogo goes into downloadUrl and also sets the book type stored in chapterId. The
	        // row's chapterId becomes groupName, and the parsed chapter number becomes position.
	        downloadTask.downloadUrl = recentlyReadItem.smallLogo;
	        downloadTask.groupName = recentlyReadItem.chapterId;
	        downloadTask.position = chapterNumTag;
	        downloadTask.chapterId = BookTypeChecker.getBookType(recentlyReadItem.smallLogo);
	        localBookController.addLocalBook(downloadTask);
	    }
	    else if (contentID != null && !contentID.equals(""))
	    {
	        // The download record picks the reader. A downloadUrl ending in ".txt" opens
	        // LocalBookReader on that path as TXT. Anything else, including no record at all,
	        // opens BookReader.
	        DownloadTask downloadTask = owner.downloadDao.getDownloadByContentId(contentID);
	        Intent launcherIntent = null;
	        if (downloadTask != null && downloadTask.downloadUrl != null && downloadTask.downloadUrl.endsWith(".txt"))
	        {
	            launcherIntent = new Intent(owner.mParent, LocalBookReader.class);
	            launcherIntent.putExtra(LocalBookReader.EXTRA_FILE_TYPE, LocalBookReader.TYPE_TXT);
	            launcherIntent.putExtra(LocalBookReader.EXTRA_FILE_PATH, downloadTask.downloadUrl);
	        }
	        else
	        {
	            launcherIntent = new Intent(owner.mParent, BookReader.class);
	        }
	        launcherIntent.putExtra("CONTENT_ID_TAG", contentID);
	        launcherIntent.putExtra("CHAPTER_ID_TAG", chapterID);
	        launcherIntent.putExtra("CHAPTER_NUM_TAG", chapterNumTag);
	        launcherIntent.putExtra("BOOKNAME_TAG", bookName);
	        // This is the only branch that passes the author name.
	        launcherIntent.putExtra("AUTHOR_NAME_TAG", authorName);
	        launcherIntent.putExtra("SMALL_LOGO_TAG", recentlyReadItem.smallLogo);
	        launcherIntent.putExtra("BIG_LOGO_TAG", recentlyReadItem.bigLogo);
	        launcherIntent.putExtra("RECENTLYREAD_FLAG", true);
	        launcherIntent.putExtra("PAGE_ID_TAG", owner.pageId);
	        launcherIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
	        // A download whose ownerId contains "isPreSetBook=1" also gets IS_PRESET and the book
	        // name under ReaderExtras.bookName.
	        if (downloadTask != null && downloadTask.ownerId != null && downloadTask.ownerId.contains("isPreSetBook=1"))
	        {
	            launcherIntent.putExtra("IS_PRESET", true);
	            launcherIntent.putExtra(ReaderExtras.bookName, bookName);
	        }
	        owner.mParent.startActivity(launcherIntent);
	    }
	}

}
