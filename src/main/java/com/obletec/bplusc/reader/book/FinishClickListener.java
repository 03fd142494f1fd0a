package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * Closes the settings page.
 */
class FinishClickListener implements View.OnClickListener {

	final ReaderSettingMoreActivity outerActivity;

   FinishClickListener(ReaderSettingMoreActivity a0) {
      super();
      this.outerActivity = a0;
   }

   @Override
   public void onClick(View a) {
   	this.outerActivity.finish();
   	}
}
