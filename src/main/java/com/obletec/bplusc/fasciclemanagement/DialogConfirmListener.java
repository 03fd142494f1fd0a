/*
 * Positive-button handler for the file-lost dialog. It dismisses the dialog first. If a user is
 * logged in, it re-downloads the finished item whose file has disappeared. Otherwise it shows a
 * short toast refusing the download.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class DialogConfirmListener implements View.OnClickListener
{
    DialogConfirmListener(FascicleView owner, ConfirmDialog dialog,
                DownloadTask item)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    final FascicleView owner;
    final ConfirmDialog dialog;
    final DownloadTask item;
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // 未登录情况下不允许访问下载管理
        if (LoginModel.isLoggedIn())
        {
            // Clearing visible and progress and saving the item before downloadContent means a
            // later resume in FascicleView takes the downloadContent path rather than
            // startDownloadTask. The result message goes to the owner's downloadHandler.
            item.visible = false;
            item.progress = 0;
            owner.downloadDao.updateDownload(item);
            DownloadImageHelper.getInstance().downloadContent(owner.context,
                        item, owner.downloadHandler,
                        1);
        }
        else
        {
            Toast.makeText(
                        owner.context,
                        owner.context.getResources().getString(
                                    R.string.can_not_download),
                        Toast.LENGTH_SHORT).show();
        }
    }
}
