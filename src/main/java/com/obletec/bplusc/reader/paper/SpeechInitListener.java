/*
 * Speech engine init callback: every code is logged, and any code other than 0 is also shown to
 * the user in a short toast.
 */
package com.obletec.bplusc.reader.paper;

import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener{

	final MnPaperReader reader;
	
	SpeechInitListener(final MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void onInit(final int code) {
		Log.d("tts_dbg_1","InitListener init() code = " + code);
		if (code != 0) {
			 Toast.makeText(reader, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
		}
	}
}
