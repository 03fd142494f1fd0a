/*
 * Forwards the "submitVote" result as message 7, with the numeric code in arg1 and the cached
 * response document in obj. It is sent only while the presenter is active and a code is present.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * <提交投票>
 * 
 */
public class SubmitVotePresenter extends AbsPresenter {

    public SubmitVotePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            // The document is attached whatever the code, including failure codes.
            msg.obj = loadCachedDocument();
            msg.what = 7;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "submitVote";
    }

}
