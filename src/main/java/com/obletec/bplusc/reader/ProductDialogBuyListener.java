/*
 * Buy button of the product confirm dialog: it closes the dialog and then starts the purchase.
 * Unlike the other dialog listeners, it leaves dialogShowing unchanged.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ProductDialogBuyListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final ChapterProductRichInfo productInfo;

  ProductDialogBuyListener(ChapterProductRichInfo paramChapterProductRichInfo, ConfirmDialog paramConfirmDialog)
  {
    this.productInfo = paramChapterProductRichInfo;
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.productInfo.purchaseProduct();
  }
}
