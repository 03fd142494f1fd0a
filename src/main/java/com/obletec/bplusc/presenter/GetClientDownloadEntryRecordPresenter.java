/*
 * Forwards the getClientDownloadEntryRecord result code to the handler. The ResponseData from
 * loadCachedDocument goes into the Message's data Bundle under the key "doc". No what code is set,
 * so it stays at the 0 that Message.obtain gives.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

public class GetClientDownloadEntryRecordPresenter extends AbsPresenter {

    public GetClientDownloadEntryRecordPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getClientDownloadEntryRecord";
    }

    @Override
    public void onResult(String result, Bundle data) {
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
            msg.arg1 = Integer.parseInt(result);
		ResponseData doc = loadCachedDocument();
		// A caller's Bundle is reused, so any entries it already holds travel with the message;
		// null gets a fresh Bundle.
		if (data == null) {
			data = new Bundle();
		}
            data.putSerializable("doc", doc);
            msg.setData(data);
		handler.sendMessage(msg);
        } while (false);
    }

}
