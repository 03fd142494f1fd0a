package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	 final WebSearchResultTitle owner;
	SuggestionItemClickListener(WebSearchResultTitle paramSearchResultTitle) {
		this.owner = paramSearchResultTitle;
	}
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position indexes the list that SuggestionHandler last replaced, so the adapter must
		// be showing that same list.
		owner.currentKeyword = ((String)owner.suggestions.get(paramInt));
		owner.search(owner.currentKeyword);
	}

}
