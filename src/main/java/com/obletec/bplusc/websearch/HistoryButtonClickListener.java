/*
 * Click handler for hot-word buttons: it reads the button's index from its tag, takes that
 * button's label as the keyword and starts a search.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.Button;

class HistoryButtonClickListener implements View.OnClickListener {
	
	final WebSearchActivity activity;
	final Button[] hotWordButtons;
	
	HistoryButtonClickListener( WebSearchActivity activity, Button[] hotWordButtons ) {

		this.activity = activity;
		this.hotWordButtons = hotWordButtons;
	}
	
	public void onClick(View v) {
		
		// The tag must be an Integer index into hotWordButtons; a missing or non-integer tag
		// throws here.
		int index = (Integer) v.getTag();
		activity.keyword = hotWordButtons[index].getText().toString();
		activity.startSearch(activity.keyword);
	}
}
