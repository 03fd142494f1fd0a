/*
 * Resends the request named by what after a successful re-login started by PresentBookHandler. For
 * 74 it rebuilds the present request with contentId, msisdn and the typed message; for 73 it
 * rebuilds the info request with contentId only. Each resend shows the indicator that the handler
 * later hides for that request, and both presenters post back to book.presenterHandler. A failed
 * login closes the screen only for the info request and leaves it open for the present request.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.GetPresentBookInfoPresenter;
import com.obletec.bplusc.presenter.PresentBookPresenter;

class PresentBookLoginCallback implements LoginCallback {
    
    final PresentBookHandler handler;
    /**
     * The msg.what of the failed request, fixed when the handler creates this callback.
     */
    final int what;

    PresentBookLoginCallback(PresentBookHandler handler, int what) {
        this.handler = handler;
        this.what = what;
    }
    
    @Override
    public void resendRequest(boolean success) {
        if (success) {
            if (what == 74) {
                handler.book.loadingDialog.showLoading();
                Bundle parameters = new Bundle();
                PresentBookPresenter presenter = new PresentBookPresenter(
                        PresentBook.currentInstance, handler.book.presenterHandler);
                parameters.putString("contentId", handler.book.contentId);
                parameters.putString("msisdn", handler.book.msisdn);
                parameters.putString("message", 
                        handler.book.contentView.getText().toString());
                presenter.requestWithParams(parameters);
            } else if (what == 73) {
                handler.book.progressDialog.showLoading();
                Bundle parameters = new Bundle();
                GetPresentBookInfoPresenter mPresenter = new GetPresentBookInfoPresenter(
                        PresentBook.currentInstance, handler.book.presenterHandler);

                parameters.putString("contentId", handler.book.contentId);

                mPresenter.requestWithParams(parameters);
            }
        } else {
            if (what == 73) {
                handler.book.finish();
            }
        }

    }
}
