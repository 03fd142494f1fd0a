/*
 * Routes weather download results only while the activity's weatherHandler is set, and only for
 * what 1. If image_uri equals weatherRequestUrl, the file at image_path is the weather XML and is
 * parsed. Otherwise it is an icon, set on the title bar when a path exists.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 天气图标处理
 */
class WeatherImageHandler extends Handler {
	final ChannelMainActivity activity;

	WeatherImageHandler(ChannelMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity.weatherHandler == null) {
			return;
		}

		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			// weatherRequestUrl must be non-null, since equals is called on it.
			String String_imageFileName = bundle.getString("image_path");
			// 对比天气图片链接
			if (this.activity.weatherRequestUrl.equals(bundle
					.getString("image_uri"))) {
				// 天气XML请求成功
				this.activity.parseChannelXml(String_imageFileName);
			} else {
				// 天气图片请求成功
				if (String_imageFileName != null) {
					this.activity.setTitleBarWeatherImage(String_imageFileName);
				}
			}
		}
	}
}
