package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * Hands product info replies to handleResult, with arg1 as the status code and obj as the parsed reply.
 */
class ProductInfoHandler extends Handler
{
  final ChapterProductRichInfo productInfo;

  ProductInfoHandler(ChapterProductRichInfo paramChapterProductRichInfo)
  {
    this.productInfo = paramChapterProductRichInfo;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    this.productInfo.handleResult(String.valueOf(paramMessage.arg1), paramMessage.what, paramMessage.obj);
    // Cleared after handling, so any reply frees the dialog guard.
    this.productInfo.dialogShowing = false;
  }
}
