/*
 * Confirm action for the batch delete dialog; when run, it reads the notification checkbox and
 * passes the list and that state to deleteItems.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

import java.util.List;

class BatchDeleteRunnable implements Runnable {
	final DeleteDialogHelper owner;
	
	final List fileList;
	
	final CheckBox checkBox;
	
	BatchDeleteRunnable(DeleteDialogHelper owner, List fileList, CheckBox checkBox) {
		this.owner = owner;
		this.fileList = fileList;
		this.checkBox = checkBox;
	}
	
	@Override
	public void run(){
		owner.deleteItems(fileList, checkBox.isChecked());
	}
}
