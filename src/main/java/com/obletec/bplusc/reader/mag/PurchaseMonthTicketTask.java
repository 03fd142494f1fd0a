/*
 * Runs after login to submit a monthly ticket purchase for the reader's content. With no network
 * it only shows a hint. Otherwise it shows the loading dialog and sends a
 * SubmitMonthlyTicketPresenter request, which is built with the reader's requestHandler.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.zensario.client.R;

/**
 * 包月订购任务回调
 */
class PurchaseMonthTicketTask extends AfterLoginCallback
{
	final MagazineReader reader;
	
	PurchaseMonthTicketTask(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void execute() 
	{
		if( !NetworkManager.getInstance().isNetworkAvailable() )
		{
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		}
		else
		{
	        reader.showLoadingDialog();
	        Bundle bundle =  new Bundle();
            bundle.putString("contentId", reader.contentId);
            // Type 1 and null values for ticketCode, verifyCode and needSubVC are sent exactly as
            // written; nothing here fills them in from the reader.
            bundle.putInt("type", 1);
            bundle.putString("ticketCode", null);
            bundle.putString("verifyCode", null);
            bundle.putString("needSubVC", null);
            
            AbsPresenter presenter = new SubmitMonthlyTicketPresenter(reader, reader.requestHandler);
            presenter.requestWithParams(bundle);
		}
	}

}
