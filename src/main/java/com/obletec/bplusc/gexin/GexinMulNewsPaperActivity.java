/*
 * Activity that shows several pushed items at once. It reads the item list that GexinWakeup copies
 * into the intent extra, builds a NewspaperView from it, and forwards its lifecycle callbacks to
 * that view. With no list or an empty one it finishes at once, so the view is never created.
 */
package com.obletec.bplusc.gexin;

import android.os.Bundle;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;

import java.util.List;

/**
 * 多条新闻展示页面Activity
 */
public class GexinMulNewsPaperActivity extends CMActivity {
	private NewspaperView newsPaperView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The unchecked cast relies on the extra holding the item list GexinDispatchWorker put in.
		List<GexinItemData> list = (List<GexinItemData>) getIntent().getSerializableExtra("GexinItemData");
		if (null == list || 0 == list.size()) {
			finish();
			return;
		}

		List<GexinItemData> dataList = list;
		newsPaperView = new NewspaperView(GexinMulNewsPaperActivity.this, dataList);
		setContentView(newsPaperView);
	}

	@Override
	protected void onResume() {
		// Each activity callback is passed on to the view's method of the same name; a restart
		// starts the view again after onStop stopped it.
		newsPaperView.onResume();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		newsPaperView.onStart();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		newsPaperView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		newsPaperView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 无数据时在onCreate中已finish，view未创建
		if (newsPaperView != null) {
			newsPaperView.onDestroy();
		}
		super.onDestroy();
	}
}
