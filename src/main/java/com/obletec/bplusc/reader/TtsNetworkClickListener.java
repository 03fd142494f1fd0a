/*
 * Requests a voice option that needs the network or the installed TTS plugin, and toasts a network
 * error when neither is available.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.zensario.client.R;

class TtsNetworkClickListener implements View.OnClickListener {
	final PaperTTSMoreView moreView;
	TtsNetworkClickListener(PaperTTSMoreView mView) {
		moreView = mView;
	}

	@Override
	public void onClick(View view) {
        // Either a working network or an installed plugin is enough; the toast shows only when
        // both are missing.
        if (!(NetworkManager.getInstance().isNetworkAvailable() || PluginUtils.isTtsInstalled())) {
            String hint = moreView.context.getString(R.string.network_error_hint);
            Toast.makeText(moreView.context, hint, Toast.LENGTH_LONG).show();
        } else if (moreView.voiceChangeListener != null) {
            final ReaderButton button = (ReaderButton) view.getTag();
            // Goes to onItemRequested rather than onItemClicked, and only when a listener is set.
            moreView.voiceChangeListener.onItemRequested(button);
        }
	}

}
