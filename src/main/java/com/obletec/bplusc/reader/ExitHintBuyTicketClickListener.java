/*
 * Closes the confirm dialog and opens the monthly ticket purchase screen, passing the content id,
 * ticket code and price text held by ReaderExitHint.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ExitHintBuyTicketClickListener implements View.OnClickListener{
	final ReaderExitHint exitHint;
	final ConfirmDialog confirmDialog;
	ExitHintBuyTicketClickListener(ReaderExitHint mReaderExitHint, ConfirmDialog mConfirmDialog) {
		exitHint = mReaderExitHint;
		confirmDialog = mConfirmDialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
        //进入包月订购界面
        Intent intent = new Intent(exitHint.context, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", exitHint.contentId);
        intent.putExtra("TICKETCODE", exitHint.ticketCode);
        intent.putExtra("PRICEDESC", exitHint.priceDesc);
        // The result comes back to exitHint's onActivityResult under request code 527, which that
        // handler has to match.
        exitHint.startActivityForResult(intent, 527);
	}
}
