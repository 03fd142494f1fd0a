/*
 * Starts a search when Enter is pressed in the search box, or shows a short toast when the box is
 * empty.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

class SearchKeyListener implements View.OnKeyListener {

	final WebSearchActivity activity;
	
	SearchKeyListener( WebSearchActivity activity ) {
		
		this.activity = activity;
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// Only ACTION_DOWN is handled, so one key press starts one search rather than two.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			activity.keyword = activity.searchEdit.getText().toString();
			
			if (!StringUtils.isEmpty(activity.keyword))
			{
				activity.startSearch(activity.keyword);
			}
			else
			{
				Toast.makeText(activity.getApplicationContext(), R.string.no_search_text, Toast.LENGTH_SHORT).show();
			}
		}
		
		// Always returns false, so the key event keeps going to the edit field's own handling.
		return false;
	}
}
