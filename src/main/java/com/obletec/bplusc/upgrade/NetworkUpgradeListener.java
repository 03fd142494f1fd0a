/*
 * Handles the update button of the upgrade prompt. With no network it only shows a toast and
 * leaves everything open. Otherwise it starts the download, stops any listening-book playback,
 * closes the login page and dismisses the static forced-update dialog if one is held.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.StartupManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.zensario.client.R;

/**
 * 升级提示框中更新按钮的点击处理
 * 
 */
class NetworkUpgradeListener implements android.view.View.OnClickListener {
    final UpgradeDialog dialog;

    NetworkUpgradeListener(UpgradeDialog upgradeDialog) {
        dialog = upgradeDialog;
    }

    public void onClick(View v) {
        // 当网络不可用时
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        } else {
            // The download is started first, and only then are the player, the login page and the
            // forced dialog shut.
            dialog.startDownload();
            // 停止听书播放
            if (null != ListeningBookManager.getInstance() && null != ListeningBookManager.getInstance().getControllerImpl()) {
                ListeningBookManager.getInstance().getControllerImpl().stop();
            }
            // 关闭登录页面
            if (null != StartupManager.getInstance(dialog)) {
                StartupManager.getInstance(dialog).closeLoginFragment();
            }

            // This static field can be null, and the dialog is dismissed only when it is set.
            if (UpgradeDialog.forcedUpdateDialog != null) {
                UpgradeDialog.forcedUpdateDialog.dismiss();
            }
        }

    }
}
