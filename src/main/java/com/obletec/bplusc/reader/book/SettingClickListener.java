/*
 * Forwards a click to the settings view's listener as onReset, and does nothing when no listener
 * is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
	final ReaderDisplaySettingView owner;

	SettingClickListener(ReaderDisplaySettingView pSettingView) {
		owner = pSettingView;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onReset();
		}
	}
}
