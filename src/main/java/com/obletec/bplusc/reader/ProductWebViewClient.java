/*
 * Resumes an active product download when the product web page finishes loading.
 */
package com.obletec.bplusc.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProductWebViewClient extends WebViewClient
{
	final ChapterProductRichInfo productInfo;

	ProductWebViewClient(ChapterProductRichInfo chapterProductRichInfo)
	{
		super();
		this.productInfo = chapterProductRichInfo;
	}

	public void onPageFinished(WebView paramWebView, String paramString)
	{
		// Only the first finish after webPageLoading is set has any effect. The flag is cleared,
		// so later finishes do nothing until it is set again.
		if (this.productInfo.webPageLoading)
		{
			this.productInfo.webPageLoading = false;
			if ((this.productInfo.downloadTask != null) && (this.productInfo.downloadTask.isActive()))
				this.productInfo.downloadTask.resume();
		}
		super.onPageFinished(paramWebView, paramString);
	}
}
