/*
 * Gives the settings activity's back control pressed feedback. Down or move events on the back
 * button or its layout paint the pressed background, using the night drawable under the night
 * theme. Any other action clears the back layout's background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class ToolbarTouchListener implements View.OnTouchListener {

   final ReaderSettingMoreActivity outerActivity;

   ToolbarTouchListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity =  activity;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
   	if((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)){
   		
   		int ID = R.drawable.tools_bar_icon_bg_pressed;
   		if(PreferenceStore.isNightTheme()){
   			ID = R.drawable.tools_bar_icon_bg_pressed_night;
   		}
   		
   		// Only the back button or layout turns the highlight on; any touch ending with another
   		// action still clears it.
   		if((v == this.outerActivity.backButton) || (v == this.outerActivity.backLayout)){
				this.outerActivity.backLayout.setBackgroundDrawable(this.outerActivity.context.getResources().getDrawable(ID));
			} 
   	}else{
   		
   		if (null != this.outerActivity.backLayout) {
				this.outerActivity.backLayout.setBackgroundDrawable(null);
			}
   	}
   	
   	// Returning false lets the event continue to the view's own handling, such as its click
   	// listener.
   	return false;
   }
}
