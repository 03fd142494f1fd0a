/*
 * Handles the "addSystemBookmark" reply and lets a caller tag the request with the bookmarked
 * content's number. addBookmark sets contentNo around its dispatch call, and the markStartTime
 * override uses that number as requestId while it is set. onResult routes the result code three
 * ways: code 7071 with network, login and a current activity opens an error dialog; any other
 * non-zero code cancels; and 0 goes to the handler as what 5 with the loaded document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StringUtils;

public class AddSystemBookmarkPresenter extends AbsPresenter {
    
    /**
     * -1 means no content number is pending, so markStartTime falls back to the parent behaviour.
     */
    int contentNo = -1;  // 不为 -1 时用作请求编号

    public AddSystemBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (flag == null) {
            return;
        }
        Message message = Message.obtain();

        message.arg1 = Integer.valueOf(flag).intValue();
        // Every condition must hold for the dialog. If 7071 arrives while offline, for example,
        // the chain falls through to the non-zero branch and cancels instead.
        if ((message.arg1 == 7071) && NetworkManager.getInstance().isAvailable()
                && LoginModel.isLoggedIn() && (CMActivity.getCurrentActivity() != null)) {
            // Skips opening a second dialog when one is already showing on the current activity.
            if (!ErrorDialogHelper.isShowing(CMActivity.getCurrentActivity())) {
                ErrorDialogHelper helper = new ErrorDialogHelper(CMActivity.getCurrentActivity());
                helper.handleError(true, String.valueOf(message.arg1), new AddSystemBookmarkDialogCallback(this));
            }
        } else if (message.arg1 != 0) {
            this.cancel();
        } else if (handler != null) {
            message.obj = loadCachedDocument();
            message.what = 5;
            handler.sendMessage(message);
        }
    }

    @Override
    protected String getRequestName() {
        return "addSystemBookmark";
    }
    
    /**
     * contentNo is reset to -1 right after dispatch, so requests not made through here use the
     * parent's request id. Example: if dispatch reaches markStartTime, contentID "42" makes
     * requestId 42 for this request.
     */
    public final long addBookmark(final Bundle params) {
        this.contentNo = StringUtils.toInt(params.getString("contentID"));
        long requestId = super.dispatch(params, true); // 调用父类的方法
        this.contentNo = -1;
        return requestId;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void markStartTime() {
        if (this.contentNo != -1) {
            this.requestId = contentNo;
        }  else {
            super.markStartTime(); // 调用父类的方法
        }
    }
}
