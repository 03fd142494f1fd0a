/*
 * Click handler for the rich reader's popup toolbar, keyed by each view's tag parsed as an int.
 * Tag 0 dismisses the popup and reloads the page. Tag 46 dismisses the popup and toggles night
 * theme, switching eye protection to match. Any other tag does nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class ToolbarClickListener implements View.OnClickListener {

	final MnPaperRichReader	reader;

	ToolbarClickListener(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		// A tag whose text is not an integer makes parseInt throw NumberFormatException.
		int clickIndex = Integer.parseInt(v.getTag().toString());
		switch (clickIndex) {
			case 0: {
				this.reader.popupView.dismiss();
				this.reader.reloadPage();
				break;
			}

			case 46: {
				this.reader.popupView.dismiss();
				if (!PreferenceStore.isNightTheme()) {
					EyeProtectionManager.getInstance().enable();
					PreferenceStore.setNightTheme(true);
				} else {
					EyeProtectionManager.getInstance().disable();
					PreferenceStore.setNightTheme(false);
				}
				break;
			}
		}
	}
}
