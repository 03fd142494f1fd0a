/*
 * Restarts the discovery view's loading when any broadcast it is registered for arrives.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

class DiscoveryRefreshReceiver extends BroadcastReceiver {
    final DiscoveryView owner;
    DiscoveryRefreshReceiver(DiscoveryView discoveryView) {
        super();
        owner = discoveryView;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("discovery_debug", "recieve broadcast in discovery");
		// Clears isRefreshing before loading, so the new load is not treated as already running.
		owner.isRefreshing = false;
		owner.loadForSource(1);
		owner.updateVisitorCount();
	}

}
