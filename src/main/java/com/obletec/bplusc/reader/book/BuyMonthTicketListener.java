/*
 * Handles the two buttons of the month-ticket purchase dialog. Cancel only dismisses the dialog.
 * Confirm opens the BuyMonthticket screen with the book's ids and names, then dismisses the
 * dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ConfirmCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

class BuyMonthTicketListener implements ConfirmCallback {

  final BookReader reader;
  final NeedBuyMonthTicketDialog dialog;

  BuyMonthTicketListener(BookReader reader,
      NeedBuyMonthTicketDialog dialog) {
    this.reader = reader;
    this.dialog = dialog;
  }

  @Override
  public void onCancel() {
    dialog.dismiss();
  }

  @Override
  public void onConfirm() {
    final Intent intent = new Intent(reader, BuyMonthticket.class);
    intent.putExtra("CONTENT_ID_TAG", reader.contentId); // 传递信息内容ID
    intent.putExtra("TICKETCODE", reader.currentBookId); // 传递月票产品代码
    intent.putExtra("PRICEDESC", reader.currentBookName);
    intent.putExtra("BOOKNAME_TAG", reader.bookName); // the book the pass is for, named on its page
    // Started for a result, so the outcome returns to the reader's onActivityResult under request
    // code 527.
    reader.startActivityForResult(intent, 527);
    dialog.dismiss();
  }
}
