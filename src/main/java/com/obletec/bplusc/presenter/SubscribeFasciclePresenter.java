/*
 * Carries the fascicle id from the request through to its "subscribeFascicle" result.
 * prepareParams saves the id, and onResult puts it and the loaded document into the result bundle.
 * That bundle goes to the handler as data, with what 24 and the code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SubscribeFasciclePresenter extends AbsPresenter {
protected final String tag = "SubscribeFasciclePresenter";
    
    private String fascicleId;
    
    public SubscribeFasciclePresenter(Context context, Handler handler) {
        super(context, handler);
    }
    
    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        bundle.putSerializable("doc", loadCachedDocument());
        bundle.putSerializable("fascicleId", fascicleId);
        message.setData(bundle);
        message.arg1 = Integer.valueOf(flag).intValue();
        message.what = 24;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "subscribeFascicle";
    }

    @Override
    public void prepareParams(Bundle params) {
        // Read before the parent call and overwritten by each later prepareParams, so the result
        // carries the most recently prepared id.
        fascicleId = params.getString("fascicleId");
        super.prepareParams(params);
    }
}
