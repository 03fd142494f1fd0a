package com.obletec.bplusc.bookshelf.folder;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.ShelfEntry;
import com.obletec.bplusc.bookshelf.BaseShelfItem;
import com.obletec.bplusc.bookshelf.ShelfSelectionListener;

/**
 * The shelf callback. It controls the selection of items
 * 
 */
class FolderDetailCallback implements ShelfSelectionListener {

	final FolderDetailListActivity activity;

	/**
	 * Constructor
	 * @param folderDetailListActivity
	 */
	FolderDetailCallback(FolderDetailListActivity folderDetailListActivity) {
		activity = folderDetailListActivity;
	}

	/**
	 * onItemsChanged
	 * @param item BaseShelfItem
	 * @param position int[]
	 */
	@Override
	public void onItemsChanged(ShelfEntry item, int[] position) {
		// Passes ACTION_CLICK to updateItem; the position argument is not used.
		activity.shelfController.updateItem((BaseShelfItem) item, BookshelfAdapter.ACTION_CLICK);
	}

	/**
	 * Is item selectable
	 * 
	 * @param item
	 * @return true/false
	 */
	@Override
	public boolean isItemSelectable(ShelfEntry item) {
		// A broadcast is sent on every selectability check, before the controller decides.
		activity.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.zensario.client"));
		return activity.shelfController.canSelectItem((BaseShelfItem) item);
	}
}
