/*
 * Submits a monthly-ticket request for the current content when execute is called through the
 * AfterLoginCallback contract. When offline it shows only a network toast. When online it shows
 * the reader's loading hint and asks SubmitMonthlyTicketPresenter to send the content id with type
 * 1. The reply goes to the view's presenterHandler, and the hint stays up until a result handler
 * hides it.
 */
package com.obletec.bplusc.reader.comic;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.zensario.client.R;

class RequestTicketTask extends AfterLoginCallback {
    final ComicReaderView view;

    RequestTicketTask(ComicReaderView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(view.context, view.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        else {
            view.showLoadingHint();
            Bundle params = new Bundle();
            AbsPresenter presenter = new SubmitMonthlyTicketPresenter(view.context, view.presenterHandler);
            params.putString("contentId", view.chapterParams.getInterfaceParams());
            params.putInt("type", 1);
            // Ticket code, verify code and needSubVC are sent empty on this first submission.
            params.putString("ticketCode", null);
            params.putString("verifyCode", null);
            params.putString("needSubVC", null);
            presenter.requestWithParams(params);
        }
    }
}
