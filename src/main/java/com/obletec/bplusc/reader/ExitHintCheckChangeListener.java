/*
 * Saves the hide-hint-window preference whenever the checkbox changes, reading the state from
 * exitHint.checkBox and committing at once.
 */
package com.obletec.bplusc.reader;

import android.widget.CompoundButton;

import com.obletec.bplusc.prefs.PreferenceStore;

class ExitHintCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderExitHint exitHint;
	ExitHintCheckChangeListener(ReaderExitHint mReaderExitHint) {
		exitHint = mReaderExitHint;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (exitHint.checkBox.isChecked()) {
        	PreferenceStore.setHintWindowHidden(true);
        } else {
        	PreferenceStore.setHintWindowHidden(false);
        }
        // Commits on every change, so each toggle is written out.
        PreferenceStore.commit();

	}

}
