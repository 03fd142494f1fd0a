/*
 * Reports the "uploadTerminalInfo" result as what 105, with the code in arg1 and the response file
 * path, not a parsed document, in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UploadTerminalInfoPresenter extends AbsPresenter {

    public UploadTerminalInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.what = 105;
        message.arg1 = Integer.valueOf(flag).intValue();
        // The file is neither read nor deleted here, so it stays in place for whoever uses the
        // path.
        message.obj = this.getResponseFilePath();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "uploadTerminalInfo";
    }

}
