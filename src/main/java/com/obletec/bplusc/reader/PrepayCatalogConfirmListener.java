/*
 * Confirms the prepay catalog dialog. When the user is logged in it pauses an active download and
 * requests the catalog with catalogType 2. Otherwise it starts login with a tag that
 * ProductResendCallback uses to repeat the request.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class PrepayCatalogConfirmListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final ChapterProductRichInfo productInfo;

  PrepayCatalogConfirmListener(ChapterProductRichInfo paramChapterProductRichInfo, ConfirmDialog paramConfirmDialog)
  {
    this.productInfo = paramChapterProductRichInfo;
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    if (HttpServiceManager.getInstance().isLoggedIn())
    {
      // A running task is paused before the catalog request.
      if ((this.productInfo.downloadTask != null) && (this.productInfo.downloadTask.isActive()))
        this.productInfo.downloadTask.pause();
      this.productInfo.catalogType = 2;
      this.productInfo.requestCatalog();
    }
    else
    {
      this.productInfo.loginFor("requestIsFromPrepayCatalog");
    }
    // In both branches the dialog closes only after the request or the login has been started.
    this.dialog.dismiss();
  }
}
