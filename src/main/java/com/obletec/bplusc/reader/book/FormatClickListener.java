/*
 * Handles taps on format buttons. It marks the tapped ReaderButton selected in the settings view,
 * notifies the view's listener, and saves the choice as a format number in PreferenceStore.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;

class FormatClickListener implements View.OnClickListener {
	final ReaderDisplaySettingView owner;

	FormatClickListener(ReaderDisplaySettingView pSettingView) {
		owner = pSettingView;
	}

	@Override
	public void onClick(View v) {
		owner.selectFormatTag((ReaderButton) v.getTag());

		ReaderButton tag = (ReaderButton) v.getTag();
		if (owner.listener != null) {
			// The user-defined button also sets the static userDefinedFormatSelected flag, and it
			// calls onCustomFormat instead of onThemeChanged.
			if (tag != null && tag == ReaderButton.FORMATUSERDEFINED) {
				//用户选择了自定义排版，则设置全局变量为true
				ReaderDisplaySettingView.userDefinedFormatSelected = true;
				owner.listener.onCustomFormat();
			} else {
				owner.listener.onThemeChanged((ReaderButton) v.getTag());
			}
		}
		// Compact, standard, loose and user-defined are saved as 1 to 4; any other tag saves
		// nothing.
		PreferenceStore.init(owner.context);
		// 保存排版设置
		switch (tag) {
		case FORMATCOMPACT:
			PreferenceStore.setReaderFormatType(1);
			break;
		case FORMATSTANDARD:
			PreferenceStore.setReaderFormatType(2);
			break;
		case FORMATLOOSE:
			PreferenceStore.setReaderFormatType(3);
			break;
		case FORMATUSERDEFINED:
			PreferenceStore.setReaderFormatType(4);
			break;
		default:
			break;
		}
	}
}
