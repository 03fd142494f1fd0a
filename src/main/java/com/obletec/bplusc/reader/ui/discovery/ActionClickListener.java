/*
 * Handles clicks on the discovery popup menu. It reads each clicked view's tag as an integer and
 * acts on it: opening login, reloading content, checking for updates, or toggling the night theme.
 * Every handled case dismisses the owner's popup menu, and any other tag does nothing.
 */
package com.obletec.bplusc.reader.ui.discovery;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

/**
 * 本地点击事件
 */
class ActionClickListener implements View.OnClickListener {
	final DiscoveryView owner;

	ActionClickListener(DiscoveryView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The tag must be present and hold a decimal integer string. A missing tag or non-numeric
		// text throws here.
		String tag = v.getTag().toString();
		switch (Integer.parseInt(tag)) {
		case 32:
		case 33:
			this.owner.popupMenu.dismiss();
			LoginManager.openLoginWithCallback(this.owner.mParent,
					LoginManager.getLoginOption(), null);
			break;
		case 0:
			this.owner.popupMenu.dismiss();
			this.owner.isRefreshing = false;
			this.owner.loadForSource(2);
			break;
		case 85:
			this.owner.popupMenu.dismiss();
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(
								this.owner.mParent,
								this.owner.mParent.getString(R.string.network_error_hint),
								Toast.LENGTH_LONG).show();
			} else {
				// With a network, this shows progress and sends an update request whose replies go
				// to the owner's itemHandler. Offline, only a toast appears.
				this.owner.initProgress();
				this.owner.presenter = new CheckUpdatePresenter(
						this.owner.mParent, this.owner.itemHandler);
				this.owner.presenter.requestWithParams((Bundle) null);
			}
			break;
		case 46:
			// The stored value is read before it is changed, so the toggle flips it. false turns
			// eye protection on and stores true, and true does the reverse.
			boolean deployNightTheme = PreferenceStore.isNightTheme();
			this.owner.popupMenu.dismiss();
			if (!deployNightTheme) {
				EyeProtectionManager.getInstance().turnOn();
				PreferenceStore.setNightTheme(true);
			} else {
				EyeProtectionManager.getInstance().turnOff();
				PreferenceStore.setNightTheme(false);
			}
			break;
		default:
			break;
		}
	}
}
