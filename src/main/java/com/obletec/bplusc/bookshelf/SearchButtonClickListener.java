/*
 * Sends the typed keyword to the bookstore's web search. It hides the keyboard, takes the keyword
 * from the box, and shows a toast if the keyword is empty. Otherwise it opens WebSearchResultPage
 * with the keyword, a channel value and a search URL, then saves the keyword to the search
 * history.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.zensario.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SearchButtonClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	SearchButtonClickListener(LocalSearchBarPopup thisPopup) {
		popup = thisPopup;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)popup.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(popup.searchText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		popup.searchKeyword = popup.searchText.getText().toString();

		if(StringUtils.isEmpty(popup.searchKeyword)){
			Toast.makeText(popup.context,
					R.string.no_search_text, Toast.LENGTH_SHORT).show();
		}else{
			String url = "";
			try {
				// The keyword is URL-encoded as UTF-8; if encoding fails, the URL stays empty and
				// the page still opens.
				url = "http://wap.bookstore.example/rbc/p/t_search.jsp?&kw=" + URLEncoder.encode(popup.searchKeyword,
						"UTF-8")+"&ot=1&it=1&st=6&vt=3";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(popup.context, WebSearchResultPage.class);
			intent.putExtra("Keyword", popup.searchKeyword);
			intent.putExtra("channel", "1");//书城搜索
			intent.putExtra("URL", url);
			popup.context.startActivity(intent);
			// History is saved only for non-empty keywords that were sent to the web search.
			popup.saveSearchHistory();
		}			
	}

}
