/*
 * Click handler that finishes the registration-end screen.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class RegisterEndFinishListener implements View.OnClickListener {

	final WLanRegisterEnd activity;

	RegisterEndFinishListener(WLanRegisterEnd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        this.activity.finish();
	}
}
