/*
 * When the settings dialog is cancelled, stores the inverse of the check box as the
 * show-hint-window flag, both on the reader and in saved preferences, and then resets the reader
 * state.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * 监听Dialog取消及处理
 * 
 *
 */
class ToggleSettingsCancelListener implements DialogInterface.OnCancelListener {

	final CheckBox checkBox;
	final MagazineReader reader;

	@Override
	public void onCancel(DialogInterface dialoginterface) {
		// A checked box means hide, so checked stores false and unchecked stores true.
		if (checkBox.isChecked()) {
			reader.showHintWindow = false;
			PreferenceStore.setShowHintWindow(false);
			PreferenceStore.commit();
		} else {
			reader.showHintWindow = true;
			PreferenceStore.setShowHintWindow(true);
			PreferenceStore.commit();
		}
		reader.resetState();
	}

	ToggleSettingsCancelListener(MagazineReader magazinereader, CheckBox checkbox) {
		reader = magazinereader;
		checkBox = checkbox;
	}
}
