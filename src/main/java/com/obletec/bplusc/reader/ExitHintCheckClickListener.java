/*
 * Toggles exitHint.checkBox when its view is clicked and stores the matching hidden flag, so the
 * preference follows the box's new state.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;

class ExitHintCheckClickListener implements View.OnClickListener {
	
	final ReaderExitHint exitHint;
	ExitHintCheckClickListener(ReaderExitHint mReaderExitHint) {
		exitHint = mReaderExitHint;
	}
	
	@Override
	public void onClick(View v) {
		if (exitHint.checkBox.isChecked()) {
			exitHint.checkBox.setChecked(false);
			PreferenceStore.setHintWindowHidden(false);
	    } else {
	    	exitHint.checkBox.setChecked(true);
	    	PreferenceStore.setHintWindowHidden(true);
	    }
	    // A single commit after either branch writes the flag just set.
	    PreferenceStore.commit();

	}

}
