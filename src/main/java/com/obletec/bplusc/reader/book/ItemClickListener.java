/*
 * Forwards a tap to the settings view's listener as onItemSelected with the view's ReaderButton
 * tag; without a listener the tap does nothing.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ItemClickListener implements View.OnClickListener {
	final ReaderDisplaySettingView owner;

	ItemClickListener(ReaderDisplaySettingView pSettingView) {
		owner = pSettingView;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemSelected((ReaderButton) v.getTag());
		}
	}
}
