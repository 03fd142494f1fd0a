/*
 * Handles the getNewBookmark response as a what=37 Message carrying the result code. On code 0 it
 * also parses the response file with LoginResponseParser and attaches system and user info to the
 * message data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.login.LoginResponseParser;

public class GetNewBookmarkPresenter extends AbsPresenter{

    public GetNewBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getNewBookmark";
    }

    @Override
    public void onResult(String result, Bundle data) {
        if (!active){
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
            msg.arg1 = Integer.valueOf(result);
            msg.what = 37;            
            // Any other code sends only the code and leaves the response file undeleted.
            if (msg.arg1 == 0){
                String filePath = getResponseFilePath();
                LoginResponseParser easyXML = new LoginResponseParser(filePath, AccountManager.getContext(), handler);
                // getData() creates the Message's Bundle on demand, so these puts land in the data
                // the handler receives. release() runs before the file is deleted.
                msg.getData().putSerializable("sys", easyXML.getSysInfo());
                msg.getData().putSerializable("user", easyXML.getUserInfo());
                easyXML.release();
                AccountManager.deleteFile(filePath);
            }
            
            handler.sendMessage(msg);
        }while (false);
    }

}
