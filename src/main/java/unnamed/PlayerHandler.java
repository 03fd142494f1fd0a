/*
 * Runs NewsPlayerView updates on the handler's thread. Messages 0 and 1 carry page bytes in obj
 * and the page index in arg1, and 0 also shows the page. Message 2 carries a selected page index
 * and drives showing, recycling, reloading from cache and starting preloads.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {

	final NewsPlayerView owner;

	PlayerHandler(NewsPlayerView owner) {
		this.owner=owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int index = msg.arg1;
			owner.setPageBytes((byte[]) msg.obj, index);
			owner.showPage(index);
			break;

		case 1:
			int pageIndex = msg.arg1;
			owner.setPageBytes((byte[]) msg.obj, pageIndex);
			break;

		case 2:
			int page = msg.arg1;

			owner.collectPreloadIndices(page);// force loading pages

			owner.showPage(page);
			// recycle the previous page
			if (owner.previousIndex != -1) {
				PageHolder oldHolder = (PageHolder) owner.adapter.holders
						.get(owner.previousIndex);
				if (oldHolder != null)
					oldHolder.recycle();
			}

			// then reload current page if needed
			PageHolder currentHolder = (PageHolder) owner.adapter.holders.get(page);
			if (currentHolder != null) {
				// A holder whose data was dropped is refilled from the file cache; it receives
				// null if the page is not cached yet.
				if (currentHolder.isPrepared() == false) {
					currentHolder.setData(owner.getPageBytes(page));
				}
			}

			/*** start a new PageLoadTask if nothing is loading but
			 * pages are pending
			 */
			if (owner.loadingTasks.size() == 0 && owner.pendingIndices.size() > 0) {
				// Same start logic as startPreload, without its check that any article exists.
				Integer startIndex = (Integer) owner.pendingIndices.elementAt(0);
				int idx = startIndex.intValue();
				ChapterInfo chapter = (ChapterInfo) owner.getPages().elementAt(
						idx + 1);
				PendingLoad pendingLoad = new PendingLoad(idx, chapter.name);

				// add it
				owner.loadingTasks.add(pendingLoad);
				new PageLoadTask(owner, idx).execute(chapter);
			}

			break;
		}
	}

}
