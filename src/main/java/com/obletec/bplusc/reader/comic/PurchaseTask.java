/*
 * Runs after login: with a network it shows the progress dialog and submits a monthly ticket
 * request for the reader's content through SubmitMonthlyTicketPresenter, which reports to the
 * reader's uiHandler; without one it shows the network error hint.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.zensario.client.R;

class PurchaseTask extends AfterLoginCallback {
    final ComicReader reader;

    PurchaseTask(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            this.reader.showProgressDialog();
            Bundle b = new Bundle();
            AbsPresenter presenter = new SubmitMonthlyTicketPresenter(this.reader, this.reader.uiHandler);
            b.putString("contentId", this.reader.contentId);
            // Only contentId and type 1 carry values; the ticket code, verify code and needSubVC
            // entries are put as null.
            b.putInt("type", 1);
            b.putString("ticketCode", null);
            b.putString("verifyCode", null);
            b.putString("needSubVC", null);
            presenter.requestWithParams(b);
            return;
        }
        this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
    }
}
