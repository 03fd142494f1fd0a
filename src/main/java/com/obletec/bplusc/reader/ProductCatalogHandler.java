/*
 * Passes catalog replies to the product screen's handleResult, then clears its dialogShowing flag.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ProductCatalogHandler extends Handler
{
  final ChapterProductRichInfo productInfo;

  ProductCatalogHandler(ChapterProductRichInfo paramChapterProductRichInfo)
  {
    this.productInfo = paramChapterProductRichInfo;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Replies with what 94 carry their status in arg2; all others carry it in arg1.
    if (paramMessage.what == 94)
      this.productInfo.handleResult(String.valueOf(paramMessage.arg2), paramMessage.what, paramMessage.obj);
    else
      this.productInfo.handleResult(String.valueOf(paramMessage.arg1), paramMessage.what, paramMessage.obj);
    this.productInfo.dialogShowing = false;
  }
}
