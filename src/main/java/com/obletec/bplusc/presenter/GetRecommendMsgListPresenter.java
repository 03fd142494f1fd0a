/*
 * Posts the getRecommendMsgList result code as a what=44 Message. Its obj is a new Bundle holding
 * this presenter's requestId under "req_id".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetRecommendMsgListPresenter extends AbsPresenter {
    public GetRecommendMsgListPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String result, Bundle data) {
        if (!active) {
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
            // The Bundle goes in obj, not setData, so the handler must read it from msg.obj to get
            // the request ID.
            Bundle bundle = new Bundle();
            bundle.putLong("req_id", requestId);
            msg.obj = bundle;
            msg.what = 44;
            msg.arg1 = Integer.valueOf(result);
            handler.sendMessage(msg);
        } while (false);
    }

    @Override
    protected String getRequestName() {
        return "getRecommendMsgList";
    }

}
