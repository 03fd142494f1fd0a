/*
 * Forwards clicks on the light panel's mode control to the view's handleLightModeClick.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class LightSettingClickListener implements View.OnClickListener {

	final ReaderLightSettingView outerView;

   LightSettingClickListener(ReaderLightSettingView view) {
      super();
      this.outerView = view;
   }

   @Override
   public void onClick(View v) {
   	this.outerView.handleLightModeClick();
   }

}
