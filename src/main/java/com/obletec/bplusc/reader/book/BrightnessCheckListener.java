/*
 * Maps the checked radio button on the settings screen to a screen-off timeout in milliseconds and
 * hands it to the activity. One button maps to Integer.MAX_VALUE; the others map to 1, 3, 5 or 10
 * minutes.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class BrightnessCheckListener implements RadioGroup.OnCheckedChangeListener{


	final ReaderSettingMoreActivity outerActivity;

   BrightnessCheckListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
   	// The stored timeout is the starting value, so an id matching no case re-applies the current
   	// setting unchanged.
   	int screenOffTimeout = PreferenceStore.getScreenOffTimeout();
   	switch(checkedId) {
   	case R.id.reader_setting_bright1_btn: {
   		screenOffTimeout = Integer.MAX_VALUE;
   		break;
   	}
   	case R.id.reader_setting_bright2_btn: {
   		// Values are in milliseconds, e.g. 1*60*1000 = 60000 for one minute and 10*60*1000 =
   		// 600000 for ten.
   		screenOffTimeout = 1*60*1000;
   		break;
   	}
   	case R.id.reader_setting_bright3_btn: {
   		screenOffTimeout = 3 * 60 * 1000;
   		break;
   	}
   	case R.id.reader_setting_bright4_btn: {
   		screenOffTimeout = 5 * 60 * 1000;
   		break;
   	}
   	case R.id.reader_setting_bright5_btn: {
   		screenOffTimeout = 10 * 60 * 1000;
   		break;
   	}
   	}
   	ReaderSettingMoreActivity.applyScreenOffTimeout(this.outerActivity, screenOffTimeout);
   }
}
