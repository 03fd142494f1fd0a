package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.presenter.GetUserTicketInfoPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.renvilia.dm.android.listener.OnPBalanceListener;

/**
 * The points balance changed: the user's tickets are asked for again.
 */
class PBalanceInformListener implements OnPBalanceListener
{
    final LocalLoginUtil util;

    PBalanceInformListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    public void onInform()
    {
        // A new presenter is made on every call and replaces the one in sessionPresenter. Replies
        // go to util.requestHandler.
        util.sessionPresenter = new GetUserTicketInfoPresenter(ErrorMessages.getContext(), util.requestHandler);
        util.sessionPresenter.request();
    }
}
