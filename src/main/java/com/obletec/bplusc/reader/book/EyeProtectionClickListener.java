/*
 * Toggles eye protection from the reader's light panel button, based on the stored preference. It
 * swaps the button background to the open or closed drawable and shows a toast. Unlike the
 * settings-screen checkbox listener, it sets the preference without calling
 * PreferenceStore.commit.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

class EyeProtectionClickListener implements View.OnClickListener {

	final ReaderLightSettingView outerView;

   EyeProtectionClickListener(ReaderLightSettingView view) {
      super();
      this.outerView = view;
   }

   @Override
   public void onClick(View v) {
   	// The saved flag picks the branch, so the button image always matches the state just written.
   	if (PreferenceStore.isEyeProtectionTheme()) {
   		EyeProtectionManager.getInstance().closeEyeProtection();
   		PreferenceStore.setEyeProtectionTheme(false);
   		
   		this.outerView.eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_close);
   		Toast.makeText(outerView.context, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
   	} else {
   		EyeProtectionManager.getInstance().openEyeProtection();
   		PreferenceStore.setEyeProtectionTheme(true);
   		
   		this.outerView.eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_open);
   		Toast.makeText(outerView.context, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
   	}
   	
   }
}
