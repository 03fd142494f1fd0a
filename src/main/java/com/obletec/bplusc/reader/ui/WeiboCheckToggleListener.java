/*
 * Click listener that inverts the checked state of the share activity's selectCheckbox on each
 * click, whichever view it is attached to.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class WeiboCheckToggleListener implements View.OnClickListener {
	private final ShareWeiboActivity activity;
	
	WeiboCheckToggleListener(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	public void onClick(View v) {
		if(activity.selectCheckbox.isChecked()){
			activity.selectCheckbox.setChecked(false);
		}else{
			activity.selectCheckbox.setChecked(true);
		}
	}
}
