/*
 * Closes the search popup from its back arrow; the popup's dismiss override also drops its views
 * and helpers.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class PopupBackClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;
	
	PopupBackClickListener(LocalSearchBarPopup thisPopup) {
		this.popup = thisPopup;
	}

	@Override
	public void onClick(View v) {
        popup.dismiss();
	}

}
