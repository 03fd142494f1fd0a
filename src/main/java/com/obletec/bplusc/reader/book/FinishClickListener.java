/*
 * Closes the settings activity when its view is clicked.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ReaderSettingMoreActivity outerActivity;

   FinishClickListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onClick(View v) {
   	this.outerActivity.finish();
   	}
}
