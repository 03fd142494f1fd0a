/*
 * Click handler for the content-detail icon. It logs a tracking event, then either shows a
 * network-error toast when the network is down, or exits listening and opens CommonWebPage on the
 * book's detail page, keyed by the activity's contentId.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

class DetailClickListener implements View.OnClickListener {

	final ListeningBookActivity activity;

	DetailClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTrackOnEvent("image_click_detIcon", ""); // 点击内容详情打点
		// 如果网络不可用则提示用户
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast t = Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT);
			t.show();
		} else {
			// Listening is exited before the web page is started.
			activity.exitListening();
			Intent intent = new Intent(activity.appContext, CommonWebPage.class);
			String url = "http://wap.books.example/rbc/l/v.jsp?vt=3&bid=" + activity.contentId;
			intent.putExtra("URL", url);
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			activity.startActivity(intent);
		}

	}

}
