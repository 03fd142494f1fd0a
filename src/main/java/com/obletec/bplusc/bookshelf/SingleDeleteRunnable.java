/*
 * Worker-thread body for deleteItem; it calls updateItem for the one item, then dismisses the
 * progress dialog.
 */
package com.obletec.bplusc.bookshelf;

class SingleDeleteRunnable implements Runnable {
	
	final DeleteDialogHelper owner;
	
	final ShelfItem item;
	
	final boolean notify;
	
	SingleDeleteRunnable(DeleteDialogHelper owner, ShelfItem item, boolean notify) {
		this.owner = owner;
		this.item = item;
		this.notify = notify;
	}
	
	@Override
	public void run(){
		owner.updateItem(item, notify);
		owner.dismissLater();
	}
}
