/*
 * Drives the local search from the text box. An empty box hides the results area, shows the voice
 * button instead of the clear button, and resets the keyword. Any other text restores the compact
 * layout if the large one was in use, copies the text into searchKeyword, and reruns the search.
 * Only afterTextChanged does any work.
 */
package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

class SearchTextWatcher implements TextWatcher {
	final LocalSearchBarPopup popup;

	SearchTextWatcher(LocalSearchBarPopup parent) {
		popup = parent;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (StringUtils.isEmpty(popup.searchText.getText().toString())) {
			popup.localSearchLayout.setVisibility(View.GONE);
			popup.voiceButton.setVisibility(View.VISIBLE);
			popup.cleanButton.setVisibility(View.GONE);
			popup.searchKeyword = "";
		} else {
			// 恢复结果较少时的布局
			if (popup.useLargeLayout) {
				// New params drop the BELOW and ABOVE rules that showResults added. The button
				// goes back below the content area with its normal top margin and no bottom
				// margin.
				RelativeLayout.LayoutParams searchContentLayoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				searchContentLayoutParams.topMargin = (int) popup.context.getResources().getDimension(R.dimen.search_result_margin_top);
				popup.searchContentLayout
						.setLayoutParams(searchContentLayoutParams);

				RelativeLayout.LayoutParams gotoBookstoreButtonParams = new RelativeLayout.LayoutParams(
						(int) popup.context.getResources().getDimension(
								R.dimen.goto_bookstore_button_width_new),
						(int) popup.context.getResources().getDimension(
								R.dimen.goto_bookstore_button_height));
				gotoBookstoreButtonParams.addRule(
						RelativeLayout.BELOW,
						R.id.search_content_layout);
				gotoBookstoreButtonParams.addRule(
						RelativeLayout.CENTER_HORIZONTAL);
				gotoBookstoreButtonParams.topMargin = (int) popup.context.getResources()
						.getDimension(
								R.dimen.goto_bookstore_button_margin_top);
				popup.gotoBookstoreButton
						.setLayoutParams(gotoBookstoreButtonParams);
				// Cleared so that the layout is rebuilt only once, until showResults sets the flag
				// again.
				popup.useLargeLayout = false;
			}

			popup.localSearchLayout.setVisibility(View.VISIBLE);
			// The keyword must be set before refreshSearch, which filters by it.
			popup.searchKeyword = popup.searchText.getText().toString();
			popup.refreshSearch();
			popup.voiceButton.setVisibility(View.GONE);
			popup.cleanButton.setVisibility(View.VISIBLE);
		}
	}

}
