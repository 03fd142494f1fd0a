/*
 * Hands article HTML from the page script to the view's PageFlipListener. It is posted through a
 * Handler, so the call runs on that Handler's thread.
 */
package com.obletec.bplusc.reader.paper;

class NewsContentRunnable implements Runnable {

	final PaperScrollWebView	scrollView;

	final String				content;

	NewsContentRunnable(PaperScrollWebView scrollView, String content) {
		this.scrollView = scrollView;
		this.content = content;
	}

	@Override
	public void run() {
		this.scrollView.listener.onContentLoaded(this.content);
	}
}
