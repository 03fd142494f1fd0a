/*
 * On tap, opens the guest list screen, building the intent from the activity's context field.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Intent;
import android.view.View;

class GuestListOpenClickListener implements View.OnClickListener {
	final StealBookActivity activity;

	GuestListOpenClickListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity.context,
				GuestListActivity.class);
		this.activity.startActivity(intent);
	}
}
