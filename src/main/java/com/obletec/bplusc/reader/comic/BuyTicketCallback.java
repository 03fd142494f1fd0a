/*
 * Handles the two buttons of the month-ticket purchase dialog. Confirm opens the BuyMonthticket
 * activity for a result, passing the chapter's content id, ticket code and price description read
 * from the reader view, and then dismisses the dialog. Cancel only dismisses it.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ConfirmCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

class BuyTicketCallback implements ConfirmCallback {
    final ComicReaderView view;
    final NeedBuyMonthTicketDialog dialog;
    
    BuyTicketCallback(ComicReaderView view, NeedBuyMonthTicketDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }
    
    @Override
    public void onConfirm() {
        Intent intent = new Intent(view.context, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", view.chapterParams.getInterfaceParams());
        intent.putExtra("TICKETCODE", view.ticketCode);
        intent.putExtra("PRICEDESC", view.priceDesc);
        // The activity's result comes back to the reader activity carrying request code 527. The
        // dialog is dismissed only after the launch, so the view fields above are read while the
        // dialog is still open.
        view.activity.startActivityForResult(intent, 527);
        dialog.dismiss();
    }
    
    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
