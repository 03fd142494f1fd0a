/*
 * Confirm action for the single-item delete dialog; the checkbox is read when the action runs, so
 * the latest toggle state goes to deleteItem.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

class DeleteConfirmRunnable implements Runnable {
	
	final DeleteDialogHelper owner;
	
	final ShelfItem item;
	
	final CheckBox notifCheckBox;
	
	DeleteConfirmRunnable(final DeleteDialogHelper owner, final ShelfItem item, final CheckBox notifCheckBox) {
		this.owner = owner;
		this.item = item;
		this.notifCheckBox = notifCheckBox;
	}
	
	@Override
	public void run(){
		owner.deleteItem(item, notifCheckBox.isChecked());
	}
}
