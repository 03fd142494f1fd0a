/*
 * Logs the speech engine's init result code. When the reader has a synthesizer and the code is not
 * ErrorCode.SUCCESS, it shows a short toast with the code, using the reader as the context.
 */
package com.obletec.bplusc.reader.localbook;

import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

class TtsInitListener implements InitListener {
	final LocalBookReader reader;

	TtsInitListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onInit(int code) {
		Log.d("LocalBookReader", "InitListener init() code = " + code);
		if (reader.synthesizer != null
				&& code != ErrorCode.SUCCESS) {
			Toast.makeText(reader, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
		}
	}
}
