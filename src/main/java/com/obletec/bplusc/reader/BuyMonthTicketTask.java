/*
 * Starts a month-ticket purchase from the BuyMonthticket screen when execute() is called. With no
 * network it shows a long error toast. Otherwise, when ticket info is loaded, it shows the
 * progress dialog and starts request 1 with no data if buyAll is set, or request 2 with the ticket
 * info.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

/**
 * @type BuyMonthTicketTask 订阅月票界面回调
 */
class BuyMonthTicketTask extends AfterLoginCallback
{
	/**
	 * 订阅月票界面
	 */
	final BuyMonthticket monthTicket;

	BuyMonthTicketTask(BuyMonthticket monthTicket)
	{
		super();
		this.monthTicket = monthTicket;
	}

	@Override
	public void execute()
	{
		if (!NetworkManager.getInstance().isNetworkAvailable())
		{
			Toast.makeText(monthTicket, monthTicket.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		}
		else
		{
			// Without ticket info nothing happens, not even a message.
			if (monthTicket.monthTicketInfo != null)
			{
				monthTicket.showProgressDialog();
				if (monthTicket.buyAll)
				{
					monthTicket.startRequest(1, null);
				}
				else
				{
					monthTicket.startRequest(2, monthTicket.monthTicketInfo);
				}
			}
		}
	}

}
