/*
 * After login, reloads the product info on success.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class ProductRetryCallback
  implements LoginCallback
{
  final ChapterProductRichInfo productInfo;

  ProductRetryCallback(ChapterProductRichInfo paramChapterProductRichInfo)
  {
    this.productInfo = paramChapterProductRichInfo;
  }

  public void resendRequest(boolean paramBoolean)
  {
    // A false outcome is ignored, and nothing is reloaded or closed.
    if (paramBoolean)
      this.productInfo.loadProductInfo();
  }
}
