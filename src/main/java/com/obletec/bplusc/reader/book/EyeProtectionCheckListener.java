/*
 * Toggles eye protection from the settings screen's checkbox, using the stored preference, not the
 * checkbox, to decide the direction. Each branch switches the manager, syncs the checkbox, writes
 * and commits the preference, then shows a toast.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

class EyeProtectionCheckListener implements View.OnClickListener {

	final ReaderSettingMoreActivity outerActivity;

   EyeProtectionCheckListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onClick(View v) {
   	// The preference decides the direction, so a checkbox out of step with it is corrected to the
   	// new state.
   	if (PreferenceStore.isEyeProtectionTheme()) { 
   		EyeProtectionManager.getInstance().closeEyeProtection();
   		this.outerActivity.eyeProtectionCheckBox.setChecked(false);
   		PreferenceStore.setEyeProtectionTheme(false);
   		// The change is committed right after the write. The light panel's toggle only sets the
   		// preference.
   		PreferenceStore.commit();
   		
   		Toast.makeText(this.outerActivity.context, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
   	} else {
   		EyeProtectionManager.getInstance().openEyeProtection();
   		this.outerActivity.eyeProtectionCheckBox.setChecked(true);
   		PreferenceStore.setEyeProtectionTheme(true);
   		PreferenceStore.commit();
   		
   		Toast.makeText(this.outerActivity.context, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
   	}
   }
}
