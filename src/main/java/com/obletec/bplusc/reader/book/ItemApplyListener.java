/*
 * Applies the tapped view's ReaderButton tag in the settings view, then reports it to the view's
 * listener as a format change when a listener is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ItemApplyListener implements View.OnClickListener {
	final ReaderDisplaySettingView owner;

	ItemApplyListener(ReaderDisplaySettingView pSettingView) {
		owner = pSettingView;
	}

	@Override
	public void onClick(View v) {
		owner.applyItem((ReaderButton) v.getTag());

		if (owner.listener != null) {
			owner.listener.onFormatChanged((ReaderButton) v.getTag());
		}
	}
}
