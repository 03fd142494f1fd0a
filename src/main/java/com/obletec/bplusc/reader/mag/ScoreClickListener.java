/*
 * Score button in the more menu: it records a tracking event and, with a network, hides the bottom
 * bar and starts login with scoreLogin. Without a network it shows a long network error toast
 * instead.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.zensario.client.R;

/**
 * 监听点击评分按钮的事件
 * 
 *
 */
class ScoreClickListener implements View.OnClickListener {

	final MagazineReader reader;

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("magz_more_score", "");
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			reader.bottomBar.hide();
			LoginManager.login(reader.context, reader.scoreLogin);
		} else {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
		}
	}

	ScoreClickListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
