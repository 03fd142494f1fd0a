/*
 * Item click listener for the suggestion list that runs a search with the clicked suggestion.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	 final WebSearchResultTitle owner;
	SuggestionItemClickListener(WebSearchResultTitle title) {
		this.owner = title;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes owner.suggestions directly, so that list must still match what is
		// shown; currentKeyword is set first so saveHistory records it.
		owner.currentKeyword = ((String)owner.suggestions.get(position));
		owner.search(owner.currentKeyword);
	}

}
