/*
 * Confirms the common catalog dialog. When the user is logged in it starts or pauses a download,
 * then requests the catalog with catalogType 1. Otherwise it starts login with a tag that
 * ProductResendCallback uses to repeat this request.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DownloadCatalogConfirmListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final ChapterProductRichInfo productInfo;

  DownloadCatalogConfirmListener(ChapterProductRichInfo paramChapterProductRichInfo, ConfirmDialog paramConfirmDialog)
  {
    this.productInfo = paramChapterProductRichInfo;
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    if (HttpServiceManager.getInstance().isLoggedIn())
    {
      // Product type "4" starts a new download controller; any other type only pauses a task that
      // is active.
      if (this.productInfo.productType.equalsIgnoreCase("4"))
        DownloadContentController.forProduct(this.productInfo).start();
      else if ((this.productInfo.downloadTask != null) && (this.productInfo.downloadTask.isActive()))
        this.productInfo.downloadTask.pause();
      // Runs for every product type once the download step is done.
      this.productInfo.catalogType = 1;
      this.productInfo.requestCatalog();
    }
    else
    {
      this.productInfo.loginFor("requestIsFromCommonCatalog");
    }
  }
}
