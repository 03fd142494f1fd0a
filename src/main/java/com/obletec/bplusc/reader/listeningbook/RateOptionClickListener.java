/*
 * Handles a tap on one bitrate option in ListeningBookActivity's rate popup. If the option differs
 * from the current one and the network is up, it becomes the activity's rate index and bit rate,
 * and the buttons are highlighted and the rate switched; if the network is down, a toast shows.
 * For any real position the popup then closes and the rate button is deselected.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

import java.util.HashMap;

class RateOptionClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	private int position = -1;

	public RateOptionClickListener(ListeningBookActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		if (position != -1) {
			if(activity.rateIndex != position) 
			if (NetworkManager.getInstance().isNetworkAvailable()) {
					activity.setRateIndex(position);

				HashMap<String, Integer> rateMap = (HashMap<String, Integer>) activity.rateOptions.get(position);
				int nextBitRate = activity.bitRate;
				// Keeps the last value the map yields. A one-entry map {label: 64} gives 64, and
				// an empty map leaves bitRate as it was.
				for (int i : rateMap.values()) {
					nextBitRate = i;
				}
				activity.bitRate = nextBitRate;
			
				activity.highlightRateButton();
				activity.switchRate();
			} else {
			    // A duration of 0 is Toast.LENGTH_SHORT.
			    Toast.makeText(activity.appContext, R.string.network_error_hint, 0).show();
		   }
			
			activity.ratePopup.dismiss();
			activity.rateButton.setSelected(false);
		}
	}

}
