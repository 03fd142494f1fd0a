/*
 * JSWebView for the rich reader whose refreshView hook reloads the page through the owning
 * MnPaperRichReader.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

class RichWebView extends JSWebView {

	final MnPaperRichReader	reader;

	RichWebView(MnPaperRichReader reader, Context context) {
		super(context);
		this.reader = reader;
	}

	@Override
	protected void refreshView() {
		this.reader.reloadPage();
	}
}
