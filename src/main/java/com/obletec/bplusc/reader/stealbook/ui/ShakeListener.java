/*
 * Starts a new nearby-user search on a device shake, but only while showUsers is true and the
 * network is available. It plays the sound, vibrates, restarts the circle and arrow animations,
 * clears hasUsers, then refreshes the nearby users.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * The class has the same simple name as the interface it implements, so the interface is written
 * fully qualified.
 */
class ShakeListener implements com.obletec.bplusc.shakelottery.ShakeListener {
	final StealBookActivity activity;

	ShakeListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		Logger.debug("xr", "[StealBookActivity] OnShakeListener isCanSearch = "
				+ this.activity.showUsers);
		if (this.activity.showUsers) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				Logger.debug("xr",
						"[StealBookActivity] OnShakeListener NetWork disConnect");
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(
						this.activity.context,
						this.activity.context.getResources().getString(
								R.string.network_error_hint), 0)
						.show();
				return;
			}
			this.activity.startVoice();
			this.activity.vibrate();
			this.activity.startCircleAnimations();
			this.activity.startArrowAnimations();
			// Cleared so the arrow and circle end listeners restart the animations instead of
			// hiding them.
			this.activity.hasUsers = false;
			this.activity.refreshNearbyUsers();
		}
	}
}
