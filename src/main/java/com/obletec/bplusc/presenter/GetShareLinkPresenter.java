/*
 * Reports the "getShareLink" result to the handler as message 115, with the code in arg1 and the
 * cached ResponseData in obj. Nothing is sent once the presenter is inactive or when the code is
 * null.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

/**
 * 〈获取分享链接。〉
 */
public class GetShareLinkPresenter extends AbsPresenter {

    public GetShareLinkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            // The document is loaded only after both checks pass, so dropped results never read
            // the cache.
            ResponseData responseData = loadCachedDocument();
            msg.obj = responseData;
            msg.what = 115;
            msg.arg1 = Integer.valueOf(resultCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getShareLink";
    }

}
