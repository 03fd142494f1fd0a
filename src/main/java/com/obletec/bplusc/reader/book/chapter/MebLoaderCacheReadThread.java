/*
 * Reads the cached chapter list on a background thread and accepts it only when it holds at least
 * one chapter and its chapter count equals its stored downloadRecordCount; otherwise the cache
 * entry is deleted. On acceptance it fills the loader's counters and flags and posts a success
 * message with arg1 4. On a miss it asks the server for the whole list when the network is
 * available, and otherwise posts a failure with arg1 4 and no obj.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.Logger;

/**
 * 从缓存中获取目录列表的线程类
 * 
 */
class MebLoaderCacheReadThread extends Thread {
	/**目录列表实时获取器*/
	final MebChapterListLoader loader;
	
	MebLoaderCacheReadThread(MebChapterListLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger.debug("", "zxc read from cache start!");
		loader.chapterList = ChapterListCache.getInstance().readChapterList(loader.contentId);
		int totalCount = 0;
		int loadedCount = 0;
		if (loader.chapterList != null) {
			totalCount = loader.chapterList.getTotalRecordCount();
			loadedCount = loader.chapterList.getDownloadRecordCount();
			int count = loader.countChapters(loader.chapterList);
			// Example: a file that says downloadRecordCount 300 but parses to 280 chapters is
			// deleted and treated as a miss.
			if (count != loadedCount || count == 0) {
				ChapterListCache.getInstance().deleteChapterList(loader.contentId);
				loader.chapterList = null;
				totalCount = 0;
				loadedCount = 0;
			}
		}
		
		if (loader.chapterList != null) {
			Logger.debug("", "zxc read from cache success!");
			loader.loaded = true;
			loader.requesting = false;
			loader.totalCount = totalCount;
			loader.loadedCount = loadedCount;
			
			Message mainMsg = new Message();
			mainMsg.what = 1;
			mainMsg.obj = loader.chapterList;
			mainMsg.arg1 = 4;
			loader.mainHandler.sendMessage(mainMsg);
		} else {
			Logger.debug("", "zxc read from cache failed!");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				// Same start and count convention as the loader's own first request: start -1,
				// count 20000.
				loader.sendGetChapterListRequest(-1, 20000);
			} else {
				Message mainMsg = new Message();
				mainMsg.what = 2;
				mainMsg.arg1 = 4;
				loader.mainHandler.sendMessage(mainMsg);
			}
		}
	}
}
