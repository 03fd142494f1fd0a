/*
 * Forwards every message to FascicleList.handleResult, passing arg1 as a string result code, what
 * unchanged, and the message's data Bundle.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class FascicleListHandler extends Handler {
    final FascicleList host;

    FascicleListHandler(FascicleList list) {
        host = list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        host.handleResult(String.valueOf(msg.arg1), msg.what, msg.getData());
    }
}
