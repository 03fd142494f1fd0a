/*
 * Handles chapter results for a reader whose source is not ONLINE, and switches it to ONLINE when
 * a chapter cannot be read that way. UI steps are posted to the reader's pageHandler as Runnable
 * tasks, while reader fields are changed directly.
 */
package com.obletec.bplusc.reader.book;


import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.download.ChapterDownloader;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;

/**
 * 处理阅读模式切换逻辑
 */
class MebObserver implements ChapterDownloader {
	final BookReader reader;

	MebObserver(final BookReader bookReader)
	{
		reader = bookReader;
	}

	@Override
	public void onError(int resultCode, int type, String chapterId) 
	{
		// Errors are ignored once the reader has finished or already reads ONLINE.
		if(!reader.finished && reader.bookSourceType != BookSourceType.ONLINE)
		{
			// Types 101 and 102 drop only the bookmark entry for this chapter id and leave the
			// source unchanged.
			if(type == 101 || type == 102)
			{
				// 只移除对应的ctid
				if(reader.bookmarks!=null && reader.bookmarks.size()>0){
					reader.bookmarks.remove(chapterId);
				}
			}else{
				// Before the first info has loaded, a result code of 102 with no network posts
				// OnlineFallbackTask and returns, leaving the source and bookmarks as they were.
				if(!reader.firstInfoLoaded && resultCode == 102){
					reader.isReturningFromOther=true;
					if(!NetworkState.getInstance().isNetworkAvailable())
					{
						reader.isReturningFromOther=false;
						reader.pageHandler.post(new OnlineFallbackTask(this));
						return;
					}
				}
				// From here all bookmarks are cleared and resultCode is stored as chapterIndex.
				if(reader.bookmarks != null)reader.bookmarks.clear();
				reader.chapterIndex = resultCode;
				Logger.debug(reader.logTag, "can't read meb, result code: " + resultCode);
				// 检测当前网络状态
				if(NetworkState.getInstance().isNetworkAvailable())
				{
					// 不能分卷阅读的，保存阅读进度
					reader.saveReadingProgress();
					// 不能分卷阅读，需切换到在线阅读
					Logger.debug(reader.logTag, "turn to online read");
					// Progress is saved before the source flips to ONLINE, then cached chapters
					// and block provider listeners are reset for it.
					reader.bookSourceType = BookSourceType.ONLINE;
					if(reader.chapterCache != null)
						reader.chapterCache.clear();
					if (reader.blockProvider != null)
					{
						reader.blockProvider.setListeners(reader.bookSourceType, null);
					}
					if (type == 100)
					{
						// For type 100 the failing chapter becomes the one to display unless one
						// is already set; a null chapter id posts MebFileErrorToast and returns
						// instead.
						if (reader.displayChapterId == null)
						{
							reader.displayChapterId = chapterId;
						}
						
						if (chapterId == null)
						{
							reader.pageHandler.post(new MebFileErrorToast(this));
							return;
						}
						
						if (reader.mPrevChapterRsp != null)
						{
							reader.mPrevChapterRsp.release();
							reader.mPrevChapterRsp = null;
						}
						
						if (reader.mNextChapterRsp != null)
						{
							reader.mNextChapterRsp.release();
							reader.mNextChapterRsp = null;
						}
						
						//重新获取目录数据
						reader.pageHandler.post(new MebRefreshTask(this));	
						reader.mPreviousPageRsp = reader.currentChapter;
						reader.currentChapter = null;
						reader.startDataFetching();
					}
				}
				else if (type == 100)
				{
					// Without a network, type 100 posts MebExitTask; other types only log.
					reader.pageHandler.post(new MebExitTask(this));
				}
				String errorCode = ErrorCodes.code12 + (ErrorCodes.codeBase1 + 11);
				String logMsg = "BookReader.mMebObserver.handlerError() entered: " 
						+ "resultCode= " + resultCode + " type= " + type + " chapterId= " + chapterId;
				LogTracker.getInstance().logDebug(reader.appContext, new ErrorInfo("Service", errorCode, null), null, logMsg);
			}
		}
	}
	
	@Override
	public void onChapterLoaded(final Chapter obj, final int type) 
	{
		// Chapter results are ignored while the reader state is EStop or EInit.
		if(reader.readerStatus==LoaderState.EStop||reader.readerStatus==LoaderState.EInit)return;
		if(reader.bookSourceType != BookSourceType.ONLINE)
		{
			reader.onlineChanged(obj, type);
		}
		else
		{
			// Once online, a loaded chapter runs the download-success path, and also the
			// subscribe-success path when the book is on the shelf in the database or listed in
			// bookshelfIds.
			reader.onHandleBookDownloadSuccess(false);
			if(BookmarkShelfDao.getInstance().isOnShelf(reader.contentId)
					||(reader.bookshelfIds!=null&&reader.contentId!=null
					&&reader.bookshelfIds.contains(reader.contentId)))
			{
				reader.onHandleBookSubscribeSuccess(false);
			}
		}
	}

	/** Progress of a chapter being read from the file: the reader waits for the chapter itself. */
	@Override
	public void onChapterStatus(int status, int chapterIndex, String chapterPath)
	{
	}
}
