/*
 * Broadcast receiver registered by HttpServiceHelper.startListening. On each connectivity change
 * it refreshes the shared network state, records the broadcast's reason, and sends message 0 to
 * LoginModel's handler when the active network is connected. When connected over Wi-Fi with no
 * LocalMainActivity instance, it also sends an app broadcast. When the network is not connected
 * and airplane mode is on, it starts a pause-all download action.
 */
package com.obletec.bplusc.httpservice.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * @ClassName: NetStateReceiver.java
 * @Description: 网络状态的广播接收类，接收系统网络事件并刷新网络状态
 */
class NetStateReceiver extends BroadcastReceiver {
        /**
         * The helper that registered this receiver; refreshes and airplane-mode checks go through
         * it.
         */
        final HttpServiceHelper netState;

        NetStateReceiver(HttpServiceHelper netState) {
                this.netState = netState;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
                // Drops broadcasts that arrive after stopListening has cleared the flag.
                if (HttpServiceHelper.listening && (context != null)) {
                        ConnectivityManager cm = (ConnectivityManager) ErrorMessages.getContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm == null) return;

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // With no active network the broadcast is dropped before any refresh. The
                        // stored state keeps its last value, and the airplane-mode branch below is
                        // not reached on this path.
                        if (activeNetwork == null) return;

                        this.netState.refreshNetworkState();
                        Logger.error("NetStateBroadcastReceiver", activeNetwork.toString());
                        HttpServiceHelper.lastReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);

                        Message msg;
                        // Without a handler nothing further happens, including the Wi-Fi broadcast
                        // and the airplane-mode pause, although the refresh above has already run.
                        if (LoginModel.getHandler() == null) return;
                        else {
                                msg = Message.obtain(LoginModel.getHandler(), 0);
                        }
                        if ((activeNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                                // The NetworkInfo travels as the message's obj. The message is
                                // sent only when connected; otherwise the obtained message is left
                                // unsent.
                                msg.obj = activeNetwork;
                                LoginModel.getHandler().sendMessage(msg);
                                if ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                                                && (LocalMainActivity.getInstance() == null)) {
                                        context.sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCASTcom.zensario.client"));
                                }
                        } else {
                                if (this.netState.isAirplaneModeOn(context)) {
                                        DownloadContentPresenter presenter = new DownloadContentPresenter(context, null, DownloadAction.DOWNLOAD_ALL_PAUSE);
                                        presenter.execute((Bundle) null);
                                }

                        }
                }
        }
}
