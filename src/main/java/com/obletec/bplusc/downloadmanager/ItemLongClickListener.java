/*
 * Long-press handler that opens the activity's popup and records the pressed position in
 * dialogCount, where DeleteItemCallback reads it. Returning true consumes the event.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

	ItemLongClickListener(DMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.showPopupWindow();
		activity.dialogCount = position;
		return true;
	}

	final DMActivity activity;
}
