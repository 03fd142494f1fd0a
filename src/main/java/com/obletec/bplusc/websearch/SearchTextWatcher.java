/*
 * After each edit of the search box, swaps the voice and cancel buttons, shows or hides the tips
 * panel and then refreshes the tips.
 */
package com.obletec.bplusc.websearch;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.util.StringUtils;

class SearchTextWatcher implements TextWatcher {

	final WebSearchActivity activity;
	
	SearchTextWatcher( WebSearchActivity activity ) {

		this.activity = activity;
	}
	
	public void afterTextChanged(Editable s) {
		
		String currentkeyword = activity.searchEdit.getText().toString();

		// An empty box also clears keyword; non-empty text is not copied into keyword here.
		if (StringUtils.isEmpty(currentkeyword)) 
		{
			activity.voiceButton.setVisibility(Button.VISIBLE);
			activity.cancelButton.setVisibility(Button.GONE);
			activity.keyword = "";
		} 
		else 
		{
			activity.voiceButton.setVisibility(Button.GONE);
			activity.cancelButton.setVisibility(Button.VISIBLE);
			activity.smartTipsLayout.setVisibility(LinearLayout.VISIBLE);
		}

		// This runs after the branch above, so with no network the tips panel stays hidden even
		// for non-empty text.
		if (!NetworkManager.getInstance().isNetworkAvailable()) 
		{
			activity.smartTipsLayout.setVisibility(LinearLayout.GONE);
		}

		// Called on every change, including when the box becomes empty.
		activity.initTips();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
