/*
 * On each navigation change, refreshes the title bar. The web page's progress bar is hidden when
 * the activity's channelTag is "5" and shown otherwise. The title comes from the web page. The
 * bottom navigation's buttons for the new channel replace the TOP_NAVIGATION_VIEW entry before the
 * whole button map is applied again.
 */
package com.obletec.bplusc.reader.ui.discovery;

import java.util.HashMap;

import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;

/**
 * 切换导航时触发的动作
 */
class NavigationCallback implements NaviListener {
	final ChannelMainActivity activity;

	NavigationCallback(ChannelMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigation(String channel) {
		HashMap<String, IButtonActionListener[]> map = this.activity.getTitleBarButtons();

		// 发现频道不显示进度条
		if ("5".equals(this.activity.channelTag)) {
			this.activity.webPage.hideProgressBar();
		} else {
			this.activity.webPage.showProgressBar();
		}
		this.activity.setTitleBarText(this.activity.webPage.getTopTitle());

		IButtonActionListener[] navigation = this.activity.bottomNavigationView
				.getNavigationButtons(channel);
		map.put("TOP_NAVIGATION_VIEW", navigation);
		this.activity.setTitleBarButtons(map);
	}
}
