/*
 * Handles taps on the popup menu's items. Each item is known by a numeric tag on its view, and the
 * matching action runs after the menu is closed.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class OptionMenuClickListener implements View.OnClickListener
{
	final RecentlyReadActivity owner;

	OptionMenuClickListener(RecentlyReadActivity activity)
	{
		owner = activity;
	}

	@Override
	public void onClick(View v)
	{
		// popupMenu is cleared before acting, so a second tap after the menu has closed is
		// ignored.
		if (owner.popupMenu != null)
		{
			owner.popupMenu.dismiss();
			owner.popupMenu = null;

			Intent intent = null;
			// The tag must parse as an integer. A tag with no case, such as 3, only closes the
			// menu.
			switch (Integer.parseInt(v.getTag().toString()))
			{
			case 0:
				owner.needRefresh = true;
				owner.refresh();
				break;
			case 7:
				owner.openDownloadManager();
				break;
			case 5:
				intent = new Intent(owner.mParent, HelpMainPage.class);
				owner.mParent.startActivity(intent);
				break;
			case 32:
			case 33:
				LoginManager.openLoginWithCallback(owner.mParent, LoginManager.getLoginOption(), owner.loginCallback);
				break;
			case 46:
				// 修改主题
				if (PreferenceStore.isNightTheme()) {
                    EyeProtectionManager.getInstance().disable();
					PreferenceStore.setNightTheme(false);
				} else {
                    EyeProtectionManager.getInstance().enable();
					PreferenceStore.setNightTheme(true);
				}
                break;
			}
		}
	}
}
