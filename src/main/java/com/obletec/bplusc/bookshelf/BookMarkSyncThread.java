/*
 * Runs the local half of a bookmark sync on its own thread. The synchronizer builds it with the
 * server's system and user bookmark lists. run() picks a path from the owner's syncType, merges
 * into the recently-read table and the bookshelf database, and broadcasts a success result whose
 * type equals the case number.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.util.Logger;

class BookMarkSyncThread extends Thread {
	final LocalBookMarkSynchronizer owner;
	final RecentlyReadManager recentlyReadManager;
	final BookmarkList sysBookMarks;
	final BookmarkShelfDao bookShelfDb;
	final BookmarkList userBookMarks;

	BookMarkSyncThread(LocalBookMarkSynchronizer synchronizer,
			RecentlyReadManager recentlyRead, BookmarkList sysMarks,
			BookmarkShelfDao shelfDb, BookmarkList userMarks) {
		owner = synchronizer;
		recentlyReadManager = recentlyRead;
		sysBookMarks = sysMarks;
		bookShelfDb = shelfDb;
		userBookMarks = userMarks;
	}

	@Override
	public void run() {
		// syncType is read from the owner only when this line runs; values other than 1, 2 or 3 do
		// nothing and send no broadcast.
		switch (owner.syncType) {

		case 1:
			// 系统书签合并到最近阅读表，并更新书架
			recentlyReadManager.mergeRecentList(sysBookMarks);
			bookShelfDb.updateUpdateFlags(userBookMarks);
			owner.sendSyncResultBroadcast(true, 1);
			break;
		case 2:
			// 同步本地书签，更新本地最近阅读表
			Logger.debug("xr",
					"[LocalBookMarkSynchronizer] handleBookMark "
							+ "TYPE_LOCAL_SYNCHRONIZE");
			owner.bookMarkSyncer.syncBookMarkList(userBookMarks,
					owner.bookMarkSyncer.MODE_LOCAL);
			recentlyReadManager.mergeRecentList(sysBookMarks);
			owner.sendSyncResultBroadcast(true,
					2);
			owner.downloadCoverImages();
			break;

		case 3:
			// 同步系统书签和本地书签，更新本地最近阅读表
			Logger.debug("xr",
					"[LocalBookMarkSynchronizer] handleBookMark "
							+ "TYPE_BOTH_SYNCHRONIZE");
			owner.bookMarkSyncer.syncBookMarkList(userBookMarks,
					owner.bookMarkSyncer.MODE_LOCAL);
			recentlyReadManager.mergeRecentList(sysBookMarks);
			owner.sendSyncResultBroadcast(true,
					3);
			break;

		default:
			break;
		}
		// No Runnable was passed to the Thread constructor, so Thread.run does nothing here.
		super.run();
	}
}
