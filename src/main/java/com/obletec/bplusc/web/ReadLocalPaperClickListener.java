/*
 * Click handler that opens a downloaded item in the MnPaperReader activity, using the web view's
 * context, then closes the confirm dialog.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ReadLocalPaperClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog dialog;
    final DownloadTask data;

    ReadLocalPaperClickListener(JSWebView webView, DownloadTask downloadTask, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.data = downloadTask;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The reader gets the task's contentId, its downloadUrl as the path and its bookId as the
        // paper name, plus a MN_PAPER_FROM_LOCAL_MEB flag set to true.
        Intent intent = new Intent(this.webView.mContext, MnPaperReader.class);
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        intent.putExtra("MN_PAPER_MEB_CONTENT_ID", this.data.contentId);
        intent.putExtra("MN_PAPER_MEB_PATH", this.data.downloadUrl);
        intent.putExtra("MN_PAPER_MEB_PAPER_NAME", this.data.bookId);
        this.webView.mContext.startActivity(intent);
        // The dialog is closed only after the reader activity has been started.
        this.dialog.dismiss();
    }
}
