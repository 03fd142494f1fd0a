/*
 * Delivers the getChapterInfo response to the handler as a what=2 Message carrying the result
 * code. Setting the public cacheOnly flag lets the result through even after the presenter turns
 * inactive.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;
import com.obletec.bplusc.util.LogUtil;

public class GetChapterInfoPresenter extends AbsPresenter {
    protected final String tag = "GetChapterInfoPresenter";
    public boolean cacheOnly;
    public GetChapterInfoPresenter(Context context, Handler handler) {
        super(context, handler);
        cacheOnly = false;
    }

    @Override
    public void onResult(String result, Bundle data) {
        // The handler is dropped only when both active and cacheOnly are false; either one being
        // true keeps delivery going.
        if (!active && !cacheOnly) {
            handler = null;
        } else {
            LogUtil.debug("zhangsan", "GetChapterInfoPresenter on response!");
            do {
                if (handler == null) {
                    break;
                }
                if (result == null) {
                    break;
                }
                Message msg = Message.obtain();
                msg.arg1 = Integer.parseInt(result);
                // Only code 2016 reads and then deletes the response file. For every other code
                // the file is left alone and the payload comes from loadCachedDocument.
                if (msg.arg1 == 2016) {
                    String filePath = getResponseFilePath();
                    msg.obj = ContentProductInfoParser.parseProductInfo(filePath);
                    AccountManager.deleteFile(filePath);
                } else {
                    msg.obj = loadCachedDocument();
                }
                msg.what = 2;
                handler.sendMessage(msg);
            } while (false);
        }
    }

    @Override
    public String getRequestName() {
        return "getChapterInfo";
    }

}
