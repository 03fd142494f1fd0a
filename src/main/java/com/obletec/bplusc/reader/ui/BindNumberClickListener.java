/*
 * Handles a click on UserInfoManagement's bind-number control. With no number bound it opens
 * BindPaymentNumber for a result; otherwise it shows the bound-number dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.BindPaymentNumber;

class BindNumberClickListener implements View.OnClickListener {
	private final UserInfoManagement management;
	
	BindNumberClickListener(UserInfoManagement management) {
		this.management = management;
	}
	
	public void onClick(View v) {
		if(!management.isNumberBound) {
			Intent bindIntent = new Intent(management, BindPaymentNumber.class);
			// Reorder-to-front brings an already running BindPaymentNumber forward instead of
			// stacking a second copy. Its result returns to UserInfoManagement under request code
			// 5.
			bindIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			management.startActivityForResult(bindIntent, 5);
		}else{
			management.showBoundNumberDialog();
		}
	}
}
