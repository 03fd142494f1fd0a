/*
 * Keeps a floating mini player view in step with playback broadcasts by matching the intent action
 * against fixed strings. A play-info update refreshes the view and shows it. A state change or a
 * start of playback sets the play/pause button and the disc animation, and either completion
 * action winds the shown progress back to zero. Every received action is logged first, and an
 * action that matches none of these leaves the view untouched.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 浮动播放器的receiver，用来接受外部触发事件，例如：播放信息更新、播放状态发生改变等
 */
class MiniPlayerReceiver extends BroadcastReceiver {

    MiniPlayerReceiver(MiniPlayerView playerView) {
        this.playerView = playerView;
    }

    final MiniPlayerView playerView;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("MINI_PLAYER_VIEW", "into BroadcastReceiver, action = " + intent.getAction());
        String action = intent.getAction();
        if ("action_update_playinfo_b+ccom.zensario.client".equals(action)) {// 外界触发播放事件
            playerView.refresh();// 刷新界面
            playerView.rootLayout.setVisibility(View.VISIBLE);
            // Records in a static flag, shared by every MiniPlayerView, that the mini player is
            // now on screen.
            MiniPlayerView.playerVisible = true;
        } else if (action.equals("com.zensario.client.listeningbook.playerstopseek")) { // 外界触发播放状态改变事件
            // The button follows the player's actual state, not the action. While it is playing,
            // the button shows the pause image, since a press would pause; otherwise it shows the
            // play image.
            if (playerView.getPlayer().isPlaying()) {// 正在播放
                playerView.startPlayAnimation();// 播放mini界面动画
                playerView.playPauseButton.setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.listenbook_pause_notification));// 暂停键
            } else {
                playerView.stopPlayAnimation();// 停止mini界面动画
                playerView.playPauseButton.setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.listenbook_play_notification));// 播放键
            }
        } else if (action.equals("com.zensario.client.listeningbook.beginplay")) {// 开始播放
            playerView.playPauseButton.setBackgroundDrawable(ResourceManager
                    .getDrawable(R.drawable.listenbook_pause_notification));// 暂停键
            playerView.startPlayAnimation();
        } else if (action.equals("com.zensario.client.listeningbook.servicepalyedcomplete")) {// 播放结束
            // Both completion actions reset the same things (saved position, animation, button
            // image and progress bar), so the view shows position zero.
            playerView.playPosition = 0;
            playerView.stopPlayAnimation();
            playerView.playPauseButton.setBackgroundDrawable(ResourceManager
                    .getDrawable(R.drawable.listenbook_play_notification));// 播放键
            playerView.progressBar.setProgress(0);
        } else if (action.equals("com.zensario.client.listeningbook.palyedcomplete")) {
            playerView.playPosition = 0;
            playerView.stopPlayAnimation();
            playerView.playPauseButton.setBackgroundDrawable(ResourceManager
                    .getDrawable(R.drawable.listenbook_play_notification));// 播放键
            playerView.progressBar.setProgress(0);
        } else if (action.equals("WEB_VIEW_REFRESH_ACTIONcom.zensario.client")) {
        }
    }

}
