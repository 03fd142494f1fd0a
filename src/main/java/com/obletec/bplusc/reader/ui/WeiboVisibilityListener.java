/*
 * Shows the share activity's convertedText while the checkbox is checked and hides it otherwise.
 * INVISIBLE keeps the view's space in the layout, so neighbouring views do not shift.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.CompoundButton;

class WeiboVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private final ShareWeiboActivity activity;
	
	WeiboVisibilityListener(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			activity.convertedText.setVisibility(View.VISIBLE);
		}else{
			activity.convertedText.setVisibility(View.INVISIBLE);
		}
	}
}
