/*
 * Web view for the result page whose refresh action delegates to the page's reloadUrl.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;

import com.obletec.bplusc.web.FilterWebView;

class ResultWebView extends FilterWebView {

	final WebSearchResultPage resultPage;
	
	ResultWebView( WebSearchResultPage resultPage, Context context ) {
		
		super(context);
		
		this.resultPage = resultPage;
	}

	@Override
	protected void refreshView() 
	{
		resultPage.reloadUrl();
	}
}
