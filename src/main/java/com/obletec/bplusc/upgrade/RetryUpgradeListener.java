/*
 * Handles the retry-update button. With no network it shows a toast and keeps the popup open.
 * Otherwise it starts the download, closes the login page and dismisses its own popup. Unlike the
 * update-button listener, it neither stops listening-book playback nor touches the forced-update
 * dialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.StartupManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ButtonDialog;
import com.zensario.client.R;

/**
 * 升级提示框中的操作按钮——更新
 * 
 */
class RetryUpgradeListener implements android.view.View.OnClickListener
{
    final UpgradeDialog dialog;
    final ButtonDialog popup;

    RetryUpgradeListener( UpgradeDialog upgradeDialog, ButtonDialog v )
    {
        dialog = upgradeDialog;
        popup = v;
    }

    public void onClick( View v )
    {
        // 当网络不可用时
        if ( !NetworkManager.getInstance().isNetworkAvailable() )
        {
            Toast.makeText( dialog, R.string.network_error_hint, Toast.LENGTH_LONG )
                     .show();
        }
        else
        {
            dialog.startDownload();
            // 关闭登录页面
            if ( null != StartupManager.getInstance( dialog ) )
            {
                StartupManager.getInstance( dialog ).closeLoginFragment();
            }
            // The popup is dismissed only on the network path, so after the toast the button is
            // still there to press again.
            popup.dismiss();
        }

    }
}
