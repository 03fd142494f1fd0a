/*
 * Click handler for the screen timeout row: it logs a tracking event, then asks the system page to
 * show its timeout options popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * 屏幕超时时间(监听器)
 */
class ScreenSaverTimeListener implements View.OnClickListener {
	final SystemSettingPage page;

	/* package */ScreenSaverTimeListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.eventId = "set_screenSaverTime";
		page.eventParam = "";
		page.startTrackOnEvent(page.eventId, page.eventParam);
		page.showScreenOffTimeoutPopup();
	}
}
