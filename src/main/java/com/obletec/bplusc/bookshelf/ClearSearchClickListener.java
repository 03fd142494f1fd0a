/*
 * Empties the popup's search box, which through SearchTextWatcher hides the results, and resets
 * the stored keyword.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	ClearSearchClickListener(LocalSearchBarPopup parentPopup) {
		popup = parentPopup;
	}

	@Override
	public void onClick(View v) {
		popup.searchText.setText("");
		popup.searchKeyword = "";
	}

}
