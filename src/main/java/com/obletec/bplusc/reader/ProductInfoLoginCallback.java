/*
 * Runs after the login step that comes before product info loads. It loads the info when the user
 * is logged in and otherwise starts login again. Cancelling, or being offline, closes the screen
 * with result 3.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

class ProductInfoLoginCallback extends AfterLoginCallback
{
  final ChapterProductRichInfo productInfo;

  ProductInfoLoginCallback(ChapterProductRichInfo paramChapterProductRichInfo)
  {
    this.productInfo = paramChapterProductRichInfo;
  }

  public void execute()
  {
    Logger.debug("ChapterProductInfo", "mTurnUserAgent");
    // No return follows finish, so the login check below still runs.
    if (!NetworkManager.getInstance().isNetworkAvailable())
    {
      Toast.makeText(this.productInfo, ErrorMessages.getMessage("-2"), 0).show();
      this.productInfo.setResult(3);
      this.productInfo.finish();
    }
    if (HttpServiceManager.getInstance().isLoggedIn())
      this.productInfo.loadProductInfo();
    else
      this.productInfo.loginFor("requestIsGetContentProductInfo");
  }

  /**
   * Cancelling gives the same result code as the offline case.
   */
  public void onCancel()
  {
    this.productInfo.setResult(3);
    this.productInfo.finish();
  }
}
