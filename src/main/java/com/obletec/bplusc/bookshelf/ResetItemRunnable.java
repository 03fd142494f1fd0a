/*
 * Worker-thread body for resetItems; it clears each item's category, applies the item's pending
 * action through OfflineUtil, then asks the helper to dismiss the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

class ResetItemRunnable implements Runnable {
	
	final DeleteDialogHelper owner;
	
	final List<ShelfItem> itemList;
	
	ResetItemRunnable(DeleteDialogHelper owner, List<ShelfItem> itemList) {
		this.owner = owner;
		this.itemList = itemList;
	}
	
	@Override
	public void run(){
		for(ShelfItem item : itemList){
			item.downloadData.category = "";
			OfflineUtil.getInstance(owner.context).applyPendingAction(item);
		}
		owner.dismissLater();
	}
}
