/*
 * Vote button in the more menu: it records a tracking event and, with a network, hides the bottom
 * bar and starts login with voteLogin. Without a network it shows a long network error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.zensario.client.R;

/*
 * 监听点击提交投票的按钮事件
 * 
 *
 */
class VoteClickListener implements View.OnClickListener {

	final MagazineReader reader;

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("magz_more_submtVote", "");
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			reader.bottomBar.hide();
			LoginManager.login(reader.context, reader.voteLogin);
		} else {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
		}
	}

	VoteClickListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
