/*
 * Forwards clicks on progress panel items to the view's progress listener, passing the
 * ReaderButton held in the clicked view's tag. Nothing happens when no listener is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ProgressItemClickListener implements View.OnClickListener {


	final ReaderProgressView outerProgressView;

   ProgressItemClickListener(ReaderProgressView progressView) {
      super();
      this.outerProgressView = progressView;
   }

   @Override
   public void onClick(View v) {
   	if (null != this.outerProgressView.progressListener) {
			this.outerProgressView.progressListener.onTagSelected((ReaderButton) v.getTag());
		}

   }
}
