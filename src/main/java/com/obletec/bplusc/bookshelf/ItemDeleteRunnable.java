/*
 * Worker-thread body for deleteItems; it calls updateItem on each list item in order with the
 * shared notify flag, then asks the helper to dismiss the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

class ItemDeleteRunnable implements Runnable {
	
	final DeleteDialogHelper owner;
	
	final List itemList;
	
	final boolean notify;
	
	ItemDeleteRunnable(DeleteDialogHelper owner, List itemList, boolean notify) {
		this.owner = owner;
		this.itemList = itemList;
		this.notify = notify;
	}
	
	@Override
	public void run() {
		ShelfItem item;
		for (int i = 0, j = itemList.size(); i < j; i++) {
			item = (ShelfItem) itemList.get(i);
			owner.updateItem(item, notify);
		}
		owner.dismissLater();
	}
}
