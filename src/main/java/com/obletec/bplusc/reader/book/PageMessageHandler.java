/*
 * Maps message codes to calls on the owning MediaHelper: 0 calls showLoading and 2 calls
 * hideLoading.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class PageMessageHandler extends Handler {

    final MediaHelper owner;
    PageMessageHandler(MediaHelper pMedit){
        owner = pMedit;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                owner.showLoading();
                break;
            case 2:
                owner.hideLoading();
                break;
            // Code 3 calls hideLoading, then starts playback with msg.obj as the Context and the
            // bundle's "value" string. Other codes are ignored.
            case 3:
                owner.hideLoading();
                owner.startPlayer((Context) msg.obj, msg.getData().getString("value"));
                break;
            default:
                break;
        }
    }
}
