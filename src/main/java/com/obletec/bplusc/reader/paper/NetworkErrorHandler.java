/*
 * Handles the message posted by LoadTimeoutTask. If a reader instance exists, it marks the reader
 * idle, asks it to close if allowed, and shows a short network-error toast.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

class NetworkErrorHandler extends Handler {

	final ScrollWebViewClient	client;

	NetworkErrorHandler(ScrollWebViewClient client) {
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().readerStatus = ReaderState.EIdle;
			MnPaperReader.getInstance().closeIfAllowed();
			Toast.makeText(MnPaperReader.getInstance(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();
		}
		super.handleMessage(msg);
	}
}
