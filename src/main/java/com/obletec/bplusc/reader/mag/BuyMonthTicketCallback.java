/*
 * Handles confirm and cancel for the dialog that offers a monthly ticket. Confirming opens
 * BuyMonthticket for a result, passing the reader's content id with the ticket code and price text
 * given at construction. Either button dismisses the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ConfirmCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

/**
 * 按键监听器
 */
class BuyMonthTicketCallback implements ConfirmCallback
{
	final MagazineReader reader;
	final String ticketCode;
	final String priceDesc;
	final NeedBuyMonthTicketDialog dialog;
	
	BuyMonthTicketCallback(MagazineReader reader, String ticketCode, String priceDesc, NeedBuyMonthTicketDialog dialog)
	{
		this.reader = reader;
		this.ticketCode = ticketCode;
		this.priceDesc = priceDesc;
		this.dialog = dialog;
	}

	@Override
    public void onConfirm() 
    {
    	Intent intent = new Intent(reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", ticketCode);
        intent.putExtra("PRICEDESC", priceDesc);
        // The purchase screen's result returns to the reader tagged with request code 527.
        reader.startActivityForResult(intent, 527);
        dialog.dismiss();
    }

    @Override
    public void onCancel() 
    {
    	dialog.dismiss();
    }
}
