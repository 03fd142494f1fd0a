/*
 * Sends a request named "feedback" through AbsPresenter and passes the numeric result tag to the
 * handler as arg1 of a message whose what is 70. Results are dropped while presenters are
 * inactive, when the handler is null, or when the tag is null.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 发送意见的Presenter
 */
public class FeedbackPresenter extends AbsPresenter {
    protected final String tag    = "FeedbackPresenter";

    public FeedbackPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String result, Bundle bundle) {
        if (!active) {
            this.handler = null;
            return;
        }
        if (handler == null || result == null) {
            return;
        }
        Message msg = Message.obtain();
        // The data bundle is not forwarded; only the parsed tag reaches the handler.
        msg.arg1 = Integer.parseInt(result);
        msg.what = 70;
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName() {
        return "feedback";
    }
}
