/*
 * Gives the settings view's moreSettingView a pressed background while a finger is down or moving
 * on it, using the night or day drawable according to PreferenceStore. Any other touch action
 * restores its normal background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class SettingTouchListener implements View.OnTouchListener {
    
	final ReaderDisplaySettingView owner;

	SettingTouchListener(ReaderDisplaySettingView pSettingView) {
		owner = pSettingView;
	}
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_DOWN
    			|| event.getAction() == MotionEvent.ACTION_MOVE){
    		int moreBtnResId;
    		if(PreferenceStore.isNightMode()){
    			moreBtnResId = R.drawable.tools_bar_icon_bg_pressed_night;
    		}else {
    			moreBtnResId = R.drawable.tools_bar_icon_bg_pressed;
    		}
    		if(v.equals(owner.moreSettingView)){
    			owner.moreSettingView.setBackgroundDrawable((owner.context.getResources().getDrawable(moreBtnResId)));
    		}
    	}else{
    		if(owner.moreSettingView != null){
    			owner.moreSettingView.setBackgroundDrawable((owner.getResources().getDrawable(R.drawable.reader_more_setting_item_bg)));
    		}
    	}
    	// Returning false leaves the event unconsumed, so the view's own click handling still
    	// runs.
    	return false;
    }
   
}
