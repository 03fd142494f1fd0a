/*
 * Handles the popup menu on another user's bookshelf by the numeric tag of the tapped view. Tag 46
 * switches between night and day theme and commits the preference, tag 0 retries loading, and any
 * other tag does nothing. The popup is hidden before either action.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.util.AnalyticsTracker;

class OthersBookShelfMenuClickListener implements View.OnClickListener {
	final OthersBookShelfActivity activity;

	OthersBookShelfMenuClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (Integer.parseInt(view.getTag().toString())) {
		default:
			return;
		case 46:
			// Read before the switch, so true means night is on now and this tap turns it off.
			boolean nightTheme = PreferenceStore.isNightTheme();
			if (AnalyticsTracker.enabled) {
				if (!nightTheme)
					this.activity.startTrackOnEvent("my_menu_night", "");
				else
					this.activity.startTrackOnEvent("my_menu_day", "");
			}
			this.activity.popupMenu.hide();
			if (!nightTheme) {
				EyeProtectionManager.getInstance().enableNightMode();
				PreferenceStore.setNightTheme(true);
			} else {
				EyeProtectionManager.getInstance().disableNightMode();
				PreferenceStore.setNightTheme(false);
			}
			// Commits after either branch, so the stored theme persists.
			PreferenceStore.commit();
			return;
		case 0:
			this.activity.popupMenu.hide();
			this.activity.retryLoad();
			return;
		}
	}
}
