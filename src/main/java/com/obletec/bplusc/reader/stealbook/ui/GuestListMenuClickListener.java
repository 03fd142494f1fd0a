/*
 * Dispatches taps in the guest list popup menu by the numeric tag of the tapped view. Tag 46
 * switches between night and day theme, tag 0 reloads the list, and any other tag is ignored. Both
 * handled cases hide the popup first.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.util.AnalyticsTracker;

class GuestListMenuClickListener implements View.OnClickListener {
	final GuestListActivity activity;

	GuestListMenuClickListener(GuestListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a string of digits, or parseInt throws NumberFormatException.
		switch (Integer.parseInt(view.getTag().toString())) {
		default:
			return;
		case 46:
			boolean nightTheme = PreferenceStore.isNightTheme();
			if (AnalyticsTracker.enabled) {
				// The event names the theme being switched to: "my_menu_night" when it is day now.
				if (!nightTheme)
					this.activity.startTrackOnEvent("my_menu_night", "");
				else
					this.activity.startTrackOnEvent("my_menu_day", "");
			}
			this.activity.menuPopupView.hide();
			// The value read before the switch sets the direction; for example, false turns night
			// mode on and stores true.
			if (!nightTheme) {
				EyeProtectionManager.getInstance().enableNightMode();
				PreferenceStore.setNightTheme(true);
				return;
			}
			EyeProtectionManager.getInstance().disableNightMode();
			PreferenceStore.setNightTheme(false);
			return;
		case 0:
			this.activity.menuPopupView.hide();
			this.activity.reloadGuestList();
			return;
		}
	}
}
