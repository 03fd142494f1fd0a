/*
 * Dismiss handler for a product dialog: it closes the dialog and sets dialogShowing to false, with
 * no other effect on the product screen.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ProductDialogDismissListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final ChapterProductRichInfo productInfo;

  ProductDialogDismissListener(ChapterProductRichInfo paramChapterProductRichInfo, ConfirmDialog paramConfirmDialog)
  {
    this.productInfo = paramChapterProductRichInfo;
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.productInfo.dialogShowing = false;
  }
}
