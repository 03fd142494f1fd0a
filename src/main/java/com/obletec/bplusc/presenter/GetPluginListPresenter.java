/*
 * Parses the getPluginList response into plugin info on success and posts it as a what=93 Message,
 * then deletes the response file.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;

public class GetPluginListPresenter extends AbsPresenter {

    public GetPluginListPresenter(Context context, Handler handler) {
        super(context, handler);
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
            
            msg.arg1 = Integer.parseInt(result);
            
            msg.what = 93;
            
            // The file is deleted only after the message is sent, and only on paths that reach
            // this point. A null handler or null result leaves the file in place.
            String filePath = getResponseFilePath();
            // Non-zero codes send a null msg.obj.
            if (msg.arg1 == 0) {
                msg.obj = PluginInfoParser.parsePluginInfo(filePath);
            }
            handler.sendMessage(msg);
            AccountManager.deleteFile(filePath);
        } while (false);

    }

    @Override
    protected String getRequestName() {
        return "getPluginList";
    }

}
