/*
 * Receives download messages for a NewspaperView on its looper's thread. When arg2 is 0 and what
 * is 1, it passes the Bundle's "image_path" to setLoadedImage.
 */
package com.obletec.bplusc.gexin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
	final NewspaperView view;

	ImageLoadHandler(NewspaperView owner) {
		this.view = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg2 == 0) {
			int taskId = msg.what;
			Bundle data = msg.getData();
			switch (taskId) {
			// 图片下载完成
			case 1:
				String imagePath = data.getString("image_path");
				view.setLoadedImage(imagePath);
				break;
			default:
				break;
			}
		}
	}
	
}
