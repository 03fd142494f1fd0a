/*
 * Posts message 15 with the numeric "submitMonthlyTicket" code. The cached response document goes
 * in obj only for codes "0" and "7107"; other codes arrive with no payload.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * 提交月票接口
 */
public class SubmitMonthlyTicketPresenter extends AbsPresenter {

    public SubmitMonthlyTicketPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            // For example, "7107" gives arg1 7107 with the document attached, while "1" gives arg1
            // 1 and no obj.
            if (resultCode.equalsIgnoreCase("0")
                    || resultCode.equalsIgnoreCase("7107")) {
                msg.obj = loadCachedDocument();
            }

            msg.what = 15;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "submitMonthlyTicket";
    }
}
