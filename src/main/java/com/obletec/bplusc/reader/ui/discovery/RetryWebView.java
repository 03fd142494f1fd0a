/*
 * Web view for the discovery page with its own refresh action. Offline it only toasts the network
 * error hint through the owner's context. Otherwise it asks the owner to showCurrent, without
 * calling the parent's refresh.
 */
package com.obletec.bplusc.reader.ui.discovery;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Context;
import android.widget.Toast;

import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

/**
 * 发现页面网页视图
 */
class RetryWebView extends JSWebView {
	final DiscoveryView owner;

	RetryWebView(DiscoveryView contentView, Context context) {
		super(context);
		this.owner = contentView;
	}

	@Override
	protected void refreshView() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this.owner.context,
					this.owner.context.getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
		} else {
			this.owner.showCurrent();
		}
	}
}
