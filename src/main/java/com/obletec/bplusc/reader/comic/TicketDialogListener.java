/*
 * Confirm callback for the month ticket dialog: confirm opens BuyMonthticket with the reader's
 * content id, ticket name and price text, then dismisses the dialog; cancel only dismisses it.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ConfirmCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

class TicketDialogListener implements ConfirmCallback {

	final ComicReader reader;
	final NeedBuyMonthTicketDialog dialog;

	TicketDialogListener(ComicReader reader, NeedBuyMonthTicketDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(reader, BuyMonthticket.class);
		intent.putExtra("CONTENT_ID_TAG", reader.contentId);
		intent.putExtra("TICKETCODE", reader.ticketName);
		intent.putExtra("PRICEDESC", reader.ticketDesc);
		// The launched screen's result returns to the reader under request code 527.
		reader.startActivityForResult(intent,
				527);
		dialog.dismiss();
	}

	@Override
	public void onCancel() {
		dialog.dismiss();
	}
}
