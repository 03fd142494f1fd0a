/*
 * Posts the getContentNotes result as a what=91 Message holding the loadCachedDocument payload and
 * the numeric result code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetContentNotesPresenter extends AbsPresenter {
    
    public GetContentNotesPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String result, Bundle data) {
        // Clearing the handler when inactive makes the null check below skip sending.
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
            msg.obj = loadCachedDocument();
            msg.what = 91;
            // Integer.valueOf throws NumberFormatException for a non-numeric result, and then
            // nothing is sent.
            msg.arg1 = Integer.valueOf(result);
            handler.sendMessage(msg);
        } while (false);
    }

    @Override
    protected String getRequestName() {
        return "getContentNotes";
    }
    

}
