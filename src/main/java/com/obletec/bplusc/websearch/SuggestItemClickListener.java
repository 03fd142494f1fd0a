/*
 * Opens the tapped hot-search entry in CommonWebPage, passing its URL, name, channel id and choice
 * type, then saves the history.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.web.CommonWebPage;

import java.util.Map;

class SuggestItemClickListener implements AdapterView.OnItemClickListener {

	final WebSearchActivity activity;

	SuggestItemClickListener( WebSearchActivity activity ) {
		
		this.activity =activity;
	}
	
	public void onItemClick(AdapterView adapter, View view, int position, long id) {

		// the first two rows are headers
		if (0 != position && 1 != position)
		{
			// Rows 0 and 1 have no map, so row n reads hotSearchMaps entry n minus 2; tapping row
			// 3 opens entry 1.
			String searchURL = (String) ((Map) activity.hotSearchMaps.get(position - 2)).get("SearchUrl");
			activity.keyword = (String) ((Map) activity.hotSearchMaps.get(position - 2)).get("SearchName");
			Intent intent = new Intent();
			intent.setClass(activity, CommonWebPage.class);	
			intent.putExtra("URL", searchURL);
			intent.putExtra("Keyword", activity.keyword);
			intent.putExtra("ExtraUrl", activity.channelId);
			intent.putExtra("ChoiceType", activity.choiceType);
			activity.startActivity(intent);
			// This runs after startActivity, by which point keyword already holds the entry's
			// name.
			activity.saveHistory();	
		}
	}
}
