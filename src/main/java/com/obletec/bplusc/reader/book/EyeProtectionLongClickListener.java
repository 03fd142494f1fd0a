/*
 * A long press on the light panel's eye-protection control opens EyeProtectionSettingPage, started
 * from the view's context.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

class EyeProtectionLongClickListener implements View.OnLongClickListener{

	final ReaderLightSettingView outerView;

   EyeProtectionLongClickListener(ReaderLightSettingView view) {
      super();
      this.outerView = view;
   }

  @Override
    public boolean onLongClick(View v) {
      Intent intent = new Intent(this.outerView.context, EyeProtectionSettingPage.class);
      this.outerView.context.startActivity(intent);
      // Returning true consumes the long press, so no click is also delivered on release.
      return true;
    }

}
