/*
 * Receives the network location result for the steal book screen. On failure it sets hasUsers,
 * which makes the arrow and circle listeners stop the animations, and showUsers, which lets a
 * shake search again. It also marks that a relocation is needed and shows a toast. On success it
 * stores the coordinates, clears needRelocation, sends the search, then stops and drops the
 * location provider.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.widget.Toast;

import com.obletec.bplusc.reader.stealbook.LocationCallback;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class NetLocationListener implements LocationCallback {
	final StealBookActivity activity;

	NetLocationListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationFailed() {
		Logger.debug("xr", "[StealBookActivity] netLocationStart errorLocation");
		this.activity.hasUsers = true;
		this.activity.needRelocation = true;
		this.activity.showUsers = true;
		Toast.makeText(this.activity.context, this.activity
				.getString(R.string.no_locate_text), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationReceived(double longitude,
			double latitude) {
		this.activity.lat = latitude;
		this.activity.lon = longitude;
		this.activity.needRelocation = false;
		Logger.debug("xr",
				"[StealBookActivity] netLocationStart netLocation latitude = "
						+ this.activity.lat + " , longitude = "
						+ this.activity.lon);
		// The search is sent after the fields are set, so it uses these coordinates.
		this.activity.sendSearchRequest();
		// The null check and reset mean a second success callback skips the stop.
		if (this.activity.locationProvider != null) {
			this.activity.locationProvider.stop();
			this.activity.locationProvider = null;
		}
	}
}
