/*
 * Resumes the request that needed login once login reports its outcome, choosing the request by
 * the tag that was given to loginFor.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class ProductResendCallback
  implements LoginCallback
{
  final ChapterProductRichInfo productInfo;
  final String requestType;

  ProductResendCallback(ChapterProductRichInfo paramChapterProductRichInfo, String paramString)
  {
    this.productInfo = paramChapterProductRichInfo;
    this.requestType = paramString;
  }

  public void resendRequest(boolean paramBoolean)
  {
    // true means the request is repeated; false closes the screen.
    if (paramBoolean)
    {
      if (this.requestType.equals("requestIsFromPrepayCatalog"))
      {
        this.productInfo.catalogType = 2;
        this.productInfo.requestCatalog();
      }
      else if (this.requestType.equals("requestIsFromCommonCatalog"))
      {
        this.productInfo.catalogType = 1;
        this.productInfo.requestCatalog();
      }
      else if (this.requestType.equals("requestIsFromFascicleSubscribeContent"))
      {
        // The fascicle id and price are copied from fascicleHelper before subscribing, so the
        // subscription uses the helper's current values.
        this.productInfo.fascicleId = this.productInfo.fascicleHelper.getFascicleId();
        this.productInfo.subscribePrice = this.productInfo.fascicleHelper.getSubscribePrice();
        this.productInfo.subscribeFascicle();
      }
      else if (this.requestType.equals("requestIsGetContentProductInfo"))
      {
        this.productInfo.requestProductInfo();
      }
      else if (this.requestType.equals("requestIsBatchFascicleDownload"))
      {
        this.productInfo.batchFascicleDownload();
      }
      else
      {
        // Any tag not matched above is treated as a purchase and resent.
        this.productInfo.resendPurchase(true);
      }
    }
    else
    {
      // Result 1 goes back to the caller when login reports false.
      this.productInfo.setResult(1);
      this.productInfo.finish();
    }
  }
}
