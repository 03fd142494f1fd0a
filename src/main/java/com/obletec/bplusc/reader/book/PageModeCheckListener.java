/*
 * Turns the checked page-mode radio id into the ReaderButton kept as the tag of the matching mode
 * button and passes it to applyPageMode. Four ids are handled: smooth, simulate, translate and
 * none.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class PageModeCheckListener implements RadioGroup.OnCheckedChangeListener {

	final ReaderSettingMoreActivity outerActivity;

   PageModeCheckListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
   	
   	// An id matching no case leaves this null, and null is passed to applyPageMode as it is.
   	ReaderButton index = null;
   	switch(checkedId) {
   	case R.id.reader_display_setting_pagemode_smooth: {
   		// Each mode button's tag must hold a ReaderButton, or the cast throws ClassCastException.
   		index = (ReaderButton)this.outerActivity.smoothModeButton.getTag();
   		break;
   	}
   	case R.id.reader_display_setting_pagemode_simulate: {
   		index = (ReaderButton)this.outerActivity.simulateModeButton.getTag();
   		break;
   	}
   	case R.id.reader_display_setting_pagemode_translate: {
   		index = (ReaderButton)this.outerActivity.translateModeButton.getTag();
   		break;
   	}
   	case R.id.reader_display_setting_pagemode_none: {
   		index = (ReaderButton)this.outerActivity.noneModeButton.getTag();
   		break;
   	}
   	}
   	ReaderSettingMoreActivity.applyPageMode(this.outerActivity, index);
   }
}
