/*
 * Click handler that closes the security settings screen.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class SecurityFinishListener implements View.OnClickListener {

	final WLanSetMySecurity activity;

	SecurityFinishListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        this.activity.finish();
	}
}
