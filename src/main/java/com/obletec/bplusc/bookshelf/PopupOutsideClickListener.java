/*
 * Dismisses the search popup when the bottom shadow is tapped, but only while the local results
 * area is hidden, as SearchTextWatcher leaves it when the box is empty.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class PopupOutsideClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	PopupOutsideClickListener(LocalSearchBarPopup parentPopup) {
		popup = parentPopup;
	}

	@Override
	public void onClick(View v) {
		if (popup.localSearchLayout != null
				&& popup.localSearchLayout.getVisibility() == View.GONE) {
			popup.dismiss();
		}
	}

}
