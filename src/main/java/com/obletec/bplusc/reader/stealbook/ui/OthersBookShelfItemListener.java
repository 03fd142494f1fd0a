package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.bookshelf.ShelfEntry;
import com.obletec.bplusc.bookshelf.ShelfSelectionListener;
import com.obletec.bplusc.reader.stealbook.task.BookDetailTask;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * Every shelf entry can be selected, and a change starts a detail lookup for that entry.
 */
class OthersBookShelfItemListener implements ShelfSelectionListener {
	final OthersBookShelfActivity activity;

	OthersBookShelfItemListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isItemSelectable(ShelfEntry entry) {
		return true;
	}

	@Override
	public void onItemsChanged(ShelfEntry entry,
			int[] positions) {
		// The loading indicator is shown before the task starts, and the new task replaces any
		// earlier reference.
		this.activity.showLoading();
		this.activity.detailTask = new BookDetailTask(this.activity);
		// The cast assumes every entry given here is a ShelfItem; any other type throws
		// ClassCastException.
		ShelfItem item = (ShelfItem) entry;
		// The task gets three strings in a fixed order: the item's book id, the current user id,
		// then this shelf's msisdn.
		String[] params = new String[3];
		params[0] = item.downloadData.contentId;
		params[1] = ErrorMessages.getUserId();
		params[2] = this.activity.msisdn;
		this.activity.detailTask.execute(params);
	}
}
