/*
 * Toggles the sound-button page-flip preference and its checkbox on the settings screen. The
 * stored value, not the checkbox, decides the direction, and each change is committed straight
 * away.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;

class NightModeToggleListener implements View.OnClickListener {

	final ReaderSettingMoreActivity outerActivity;

   NightModeToggleListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onClick(View v) {
   	if(PreferenceStore.isSoundButtonFlipPage()){
   		
   		this.outerActivity.soundFlipCheckBox.setChecked(false);
   		PreferenceStore.setSoundButtonFlipPage(false);
   		PreferenceStore.commit();
   	}else{
   		
   		this.outerActivity.soundFlipCheckBox.setChecked(true);
   		PreferenceStore.setSoundButtonFlipPage(true);
   		PreferenceStore.commit();
   	}
   	

   }
}
