/*
 * Delivers the "getContentProductInfo" result as what 12 with the code in arg1. Only code 0 reads
 * the response file, parses it with ContentProductInfoParser into obj, and then deletes it; other
 * codes send obj as null.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;

/**
 * 查询内容产品信息
 */
public class GetContentProductInfoPresenter extends AbsPresenter {

    protected final String tag = "getContentProductInfoPresenter";

    public GetContentProductInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Returns at once, so an inactive request never reaches parsing or deleting the file.
            handler = null; // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }

        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.valueOf(flag).intValue();
        message.what = 12;
        // For a non-zero code, the response file is not deleted here.
        if (message.arg1 == 0) {
            String filename = getResponseFilePath();
            message.obj = ContentProductInfoParser.parseProductInfo(filename);
            AccountManager.deleteFile(filename);
        }
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "getContentProductInfo";
    }
}
