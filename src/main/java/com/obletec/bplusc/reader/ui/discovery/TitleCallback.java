/*
 * On navigation, copies the web page's top title into the activity's title bar. The title argument
 * is not used.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;

/**
 * 切换标题时触发的动作
 */
class TitleCallback implements NaviListener {
	final ChannelMainActivity activity;

	TitleCallback(ChannelMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigation(String title) {
		// 设置当前标题
		this.activity.setTitleBarText(this.activity.webPage.getTopTitle());
	}
}
