/*
 * Click handler that submits the security settings screen.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class SecurityConfirmClickListener implements View.OnClickListener {

	final WLanSetMySecurity activity;

	SecurityConfirmClickListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        this.activity.submit();
	}
}
