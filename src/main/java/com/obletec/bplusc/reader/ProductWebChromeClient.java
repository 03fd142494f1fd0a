/*
 * Chrome client for the product web view; it keeps a reference to the product screen but overrides
 * no WebChromeClient method.
 */
package com.obletec.bplusc.reader;

import android.webkit.WebChromeClient;

class ProductWebChromeClient extends WebChromeClient
{
	final ChapterProductRichInfo productInfo;

	ProductWebChromeClient(ChapterProductRichInfo chapterProductRichInfo)
	{
		super();
		this.productInfo = chapterProductRichInfo;
	}
}
