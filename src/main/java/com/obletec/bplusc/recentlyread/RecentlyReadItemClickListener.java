/*
 * Opens the reader that fits a tapped recently-read entry, taken from the clicked view's tag. It
 * logs the ids through LogTracker, then switches on the entry's content type. Type 1 opens a text
 * reader, the book reader or a local-file controller. Types 2 and 6 open the comic reader, 3 the
 * magazine reader and 5 the listening-book activity. Each is given the same content, chapter, name
 * and logo extras.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.LocalBookController;
import com.obletec.bplusc.database.model.BookmarkEntry;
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
import com.obletec.bplusc.util.StringUtils;

class RecentlyReadItemClickListener implements View.OnClickListener {

	final RecentlyReadBlock block;

	RecentlyReadItemClickListener(RecentlyReadBlock block) {
		this.block = block;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a BookmarkEntry set by RecentlyReadBlock.bindEntry; a missing tag throws
		// here.
		BookmarkEntry clickedItem = (BookmarkEntry) view.getTag();
		String mContentID = clickedItem.contentId;
		String mchapterID = clickedItem.chapter.chapterId;
		int mchapterNum = clickedItem.chapter.chapterNum;
		String mcontentName = clickedItem.contentName;

		// Parentheses make codeBase1 + 1 a numeric sum before it is appended to code19.
		String codeValue = ErrorCodes.code19 + (ErrorCodes.codeBase1 + 1);
		String codeString = "BookReader_acme/ComicReader_acme/MagazineReader_acme/ListeningBookActivity entered: mContentID="
				+ mContentID + ", mchapterID=" + mchapterID
				+ ", mcontentName=" + mcontentName;
		ErrorInfo errorInfo = new ErrorInfo("Service",
				codeValue, null);
		LogTracker.getInstance().logDebug(block.activity, errorInfo,
				null, codeString);

		// 1 is passed as the default; any type other than 1, 2, 3, 5 or 6 matches no case and the
		// tap does nothing.
		int type = StringUtils.toIntOrDefault(clickedItem.contentType, 1);
		switch (type) {
		case 1:
			// Without a contentId the entry is opened from its downloadUrl through
			// LocalBookController instead.
			if (mContentID != null) {
				DownloadTask downloadData = block.bookDatabase.getDownloadByContentId(mContentID);
				// Only a stored download whose URL ends in .txt goes to LocalBookReader in text
				// mode with that URL as the path; no record or any other URL opens BookReader.
				boolean isTxt =  (downloadData != null) && (downloadData.downloadUrl != null)
						&& downloadData.downloadUrl.endsWith(".txt");
				
				Intent in = null;
				if (isTxt) {
					in = new Intent(block.activity, LocalBookReader.class);
					in.putExtra(LocalBookReader.EXTRA_MODE, LocalBookReader.MODE_TEXT);
					in.putExtra(LocalBookReader.EXTRA_FILE_PATH, downloadData.downloadUrl);
				} else {
					in = new Intent(block.activity, BookReader.class);
				}

				in.putExtra("CONTENT_ID_TAG", mContentID);
				in.putExtra("CHAPTER_ID_TAG", mchapterID);
				in.putExtra("CHAPTER_NUM_TAG", mchapterNum);
				in.putExtra("BOOKNAME_TAG", mcontentName);
				in.putExtra("BIG_LOGO_TAG", clickedItem.bigLogo);
				in.putExtra("RECENTLYREAD_FLAG", true);
				// An ownerId containing isPreSetBook=1 adds IS_PRESET and the book name under
				// ReaderExtras.bookName.
				if (downloadData != null && downloadData.ownerId != null
						&& downloadData.ownerId.contains("isPreSetBook=1")) {
					in.putExtra("IS_PRESET", true);
					in.putExtra(ReaderExtras.bookName, mcontentName);
				}
				block.activity.startActivity(in);
			} else {
				LocalBookController controller = new LocalBookController(
						block.activity);
				DownloadTask entry = new DownloadTask();
				entry.downloadUrl = clickedItem.downloadUrl;
				entry.groupName = clickedItem.chapter.chapterId;
				entry.position = mchapterNum;
				// chapterId receives the book type BookTypeChecker derives from the URL, while
				// groupName holds the chapter id.
				entry.chapterId = BookTypeChecker.checkType(entry.downloadUrl);
				controller.openLocalBook(entry);
			}
			break;

		case 2:
		case 6:
			Intent in = new Intent(block.activity, ComicReader.class);
			// REORDER_TO_FRONT brings an existing ComicReader in the task forward instead of
			// stacking a new one.
			in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			in.putExtra("CONTENT_ID_TAG", mContentID);
			in.putExtra("CHAPTER_ID_TAG", mchapterID);
			in.putExtra("CHAPTER_NUM_TAG", mchapterNum);
			in.putExtra("BOOKNAME_TAG", mcontentName);
			in.putExtra("BIG_LOGO_TAG", clickedItem.bigLogo);
			in.putExtra("RECENTLYREAD_FLAG", true);
			block.activity.startActivity(in);
			break;

		// Reuses the Intent variable declared under case 2, since all cases share one switch
		// scope.
		case 3:

			in = new Intent(block.activity, MagazineReader.class);

			in.putExtra("CONTENT_ID_TAG", mContentID);
			in.putExtra("CHAPTER_ID_TAG", mchapterID);
			in.putExtra("CHAPTER_NUM_TAG", mchapterNum);
			in.putExtra("BOOKNAME_TAG", mcontentName);
			in.putExtra("BIG_LOGO_TAG", clickedItem.bigLogo);
			in.putExtra("RECENTLYREAD_FLAG", true);
			block.activity.startActivity(in);
			break;

		case 5:

			in = new Intent(block.activity, ListeningBookActivity.class);

			// The chapter description is looked up and added only when non-null and non-empty.
			String bookDesc = DownloadNotifier.queryChapterDesc(block.activity,
					mContentID, mchapterID, null);
			if (bookDesc != null && !bookDesc.equals("")) {
				in.putExtra("BOOK_DESC_TAG", bookDesc);
			}
			in.putExtra("CONTENT_ID_TAG", mContentID);
			in.putExtra("CHAPTER_ID_TAG", mchapterID);
			in.putExtra("CHAPTER_NUM_TAG", mchapterNum);
			in.putExtra("BOOKNAME_TAG", mcontentName);
			in.putExtra("BIG_LOGO_TAG",
					clickedItem.bigLogo);
			in.putExtra("RECENTLYREAD_FLAG", true);
			block.activity.startActivity(in);
			break;
		}

	}

}
