/*
 * Logs the init result code and, when it is non-zero and the reader still holds an initListener,
 * shows a short toast with the code appended to a fixed message.
 */
package com.obletec.bplusc.reader.book;

import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {
    final BookReader reader;

    SpeechInitListener(final BookReader bookReader)
    {
        reader = bookReader;
    }

    @Override
    public void onInit(final int code)
    {
        Log.d(reader.logTag, "InitListener init() code = " + code);
        if (reader.initListener != null && code != 0)
        {
            // 初始化失败
            Toast.makeText(reader, "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code, Toast.LENGTH_SHORT).show();
        }
    }
}
