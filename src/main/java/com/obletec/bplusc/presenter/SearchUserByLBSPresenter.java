/*
 * Reports the "searchUserByLBS" result as message 114. arg1 holds the numeric code and obj holds a
 * new Bundle with this presenter's requestId under "req_id".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * 根据位置搜索用户接口
 * 
 */
public class SearchUserByLBSPresenter extends AbsPresenter {

    public SearchUserByLBSPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else {
            Message msg = new Message();
            Bundle data = new Bundle();
            // The receiver can read the id back with getLong("req_id") and tie the reply to this
            // presenter's request.
            data.putLong("req_id", this.requestId);
            msg.obj = data;
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 114;
            handler.sendMessage(msg);
        }
    }

    @Override
    public String getRequestName() {
        return "searchUserByLBS";
    }

}
