/*
 * Sends the "feedbackShare" request through AbsPresenter and passes the numeric result tag to the
 * handler as arg1. Nothing is delivered while presenters are inactive, or when the handler or tag
 * is null.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 分享的Presenter
 */
public class FeedbackSharePresenter extends AbsPresenter {

    public FeedbackSharePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String result, Bundle data) {
        if(!active){
            this.handler = null;
        	return;
        }
        if (handler == null || result == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = Integer.valueOf(result);
        // what is never set, so the receiver identifies the message by its handler alone.
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "feedbackShare";
    }
}
