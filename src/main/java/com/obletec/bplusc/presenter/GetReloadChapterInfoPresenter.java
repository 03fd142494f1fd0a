/*
 * Posts the getReloadChapterInfo result as a what=13 Message holding the loadCachedDocument
 * payload and the numeric result code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetReloadChapterInfoPresenter extends AbsPresenter{

    public GetReloadChapterInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getReloadChapterInfo";
    }

    @Override
    public void onResult(String result, Bundle data) {
        // Clearing the handler when inactive makes the null check below skip sending.
        if (!active){
            handler = null;
        }
        do {
            if (handler == null) {
                break;
            }
            if (result == null) {
                break;
            }
            Message msg = Message.obtain();
            msg.obj = loadCachedDocument();
            msg.what = 13;
            // Integer.valueOf throws for a non-numeric result, and then nothing is sent.
            msg.arg1 = Integer.valueOf(result);
            handler.sendMessage(msg);
        } while (false);
    }

}
