/*
 * Carries each presenter reply into BookNoteEditActivity.dispatchResult: msg.arg1 becomes the
 * status string, msg.what the request code and msg.obj the ResponseData.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.Logger;

class BookNoteEditHandler extends Handler {

    final BookNoteEditActivity activity;


    BookNoteEditHandler(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        // Replies that arrive after finish or clear are dropped, so they never touch released
        // views or fields.
        if(this.activity.finished || this.activity.handler == null) {
            return;
        }


        String status = String.valueOf(msg.arg1);
        Logger.debug("CMActivity", "mHandleResultHandlerSelf status = " + status);

        ResponseData data = (ResponseData) msg.obj;
        int request = msg.what;
        Logger.debug("CMActivity", "mHandleResultHandlerSelf request = " + this.activity.handler);

        this.activity.dispatchResult(status, request, data);
    }
}
