/*
 * One-shot layout listener: once the progress view's content has been laid out, it removes itself
 * and passes the content's height to onContentHeightMeasured.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ReaderProgressView outerProgressView;

   ProgressLayoutListener(ReaderProgressView progressView) {
      super();
      this.outerProgressView = progressView;
   }

   @Override
   public void onGlobalLayout() {
   	ViewTreeObserver viewtreeobserver = this.outerProgressView.contentView.getViewTreeObserver();
   	// It removes itself before reading the height, so later layout passes don't trigger the
   	// callback again.
   	viewtreeobserver.removeGlobalOnLayoutListener(this);
   	int i = this.outerProgressView.contentView.getHeight();
   		
   	this.outerProgressView.onContentHeightMeasured(i);
   }
}
