/*
 * Confirm click of the settings dialog: it stores the inverse of the check box as the
 * show-hint-window flag on the reader and in preferences, resets the reader and closes
 * settingsDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * 监听点击勾选提示显示对话框及处理
 * 
 *
 */
class ToggleSettingsListener implements View.OnClickListener {

	final CheckBox checkBox;
	final MagazineReader reader;

	@Override
	public void onClick(View view) {
		// A checked box means hide, so checked stores false and unchecked stores true, and both
		// branches commit.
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
		reader.settingsDialog.dismiss();

	}

	ToggleSettingsListener(MagazineReader magazinereader, CheckBox checkbox) {
		reader = magazinereader;
		checkBox = checkbox;
	}
}
