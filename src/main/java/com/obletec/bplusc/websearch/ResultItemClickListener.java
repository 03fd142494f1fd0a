/*
 * Item click handler that searches for the tapped history entry.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final WebSearchActivity activity;
	
	ResultItemClickListener( WebSearchActivity activity ) {

		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// position indexes historyList directly, matching the rows SearchResultAdapter builds from
		// that list.
		activity.keyword = (String) activity.historyList.get(position);
		activity.startSearch(activity.keyword);
	}
}
