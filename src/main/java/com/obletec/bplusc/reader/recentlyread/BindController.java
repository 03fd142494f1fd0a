/*
 * Sends an UnbindPayMsisdnPresenter request with no parameters and handles its outcome:
 * bindAccount checks connectivity first, and the presenter reports to a BindResultHandler, which
 * calls showBindError on failure. The presenter field is shared with BindRetryCallback, which
 * creates a new one if unbindAccount has released it.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.obletec.bplusc.util.HttpServiceHelper;
import com.zensario.client.R;

/**
 * 绑定、解绑的Controller
 *
 */
public class BindController {
    UnbindPayMsisdnPresenter bindPresenter;
    /**
     * Created when the controller is constructed, so it uses that thread's Looper; it keeps a
     * reference back to this controller.
     */
    Handler bindHandler = new BindResultHandler(this);
    Context context;

    public BindController(Context context){
        this.context = context;
    }
    /**
     * 绑定
    */
    public void bindAccount(){
        if(!NetworkManager.getInstance().isNetworkAvailable()) {
            // 先检查是否有网
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }else {
            bindPresenter = new UnbindPayMsisdnPresenter(context, bindHandler);
            bindPresenter.requestWithParams((Bundle) null);
        }
    }
    
    public void unbindAccount() {
        // Releases and drops the current presenter; a later bindAccount or retry creates a new
        // one.
        if (null != bindPresenter) {
            bindPresenter.release();
            bindPresenter = null;
        }
    }
    
    /**
     * 提示绑定或解绑失败信息
     * @param resultCode
     */
    final void showBindError(String resultCode){
        String error = HttpServiceHelper.getErrorMessage(resultCode);
        if (null != error) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        } else {
            // Used when HttpServiceHelper has no text for the code: the network hint, then the
            // code framed by two purchase strings.
            String errorMsg = context.getResources().getString(R.string.network_error_hint)
            + context.getResources().getString(R.string.bookabstract_purchase_fix2) + resultCode 
            + context.getResources().getString(R.string.bookabstract_purchase_fix3);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
