/*
 * Handler for the search activity's own messages: what 1 toggles the soft keyboard and what 0
 * reveals the hot-search layout. Other values do nothing, and any exception is printed and logged
 * instead of propagating.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.util.Logger;

class ImeToggleHandler extends Handler {
	
	final WebSearchActivity activity;
	
	ImeToggleHandler( WebSearchActivity activity ) {
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// Messages are dropped once the activity's historyHandler is null.
		if (null == activity.historyHandler)
		{
			return;
		}
		
		try
		{
			switch (msg.what) {
			
				case 1: 
					
					InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput shows the keyboard if it is hidden and hides it if it is
					// shown, so two such messages cancel out.
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
					
				case 0:
					
					activity.hotSearchLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.error("websearchactivity", "InputMethodManager fail");
		}
		
	}
}
