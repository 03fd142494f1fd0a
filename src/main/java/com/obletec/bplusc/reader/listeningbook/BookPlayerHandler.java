/*
 * Runs player events on the looper thread it was created on, switching on the message codes the
 * listeners post: 0 from ErrorListener, 1 from CompletionListener and 2 from PreparedListener. Any
 * other code is ignored. Each handled case tells the UI through a broadcast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

class BookPlayerHandler extends Handler {

    final BookPlayer owner;

    BookPlayerHandler(BookPlayer player) {       
        owner = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Completion: first pauses if a phone call is ringing or active. It then saves a
            // bookmark and sends the in-activity completion action when the activity exists, and
            // sends the other completion action otherwise. Nothing happens when context is null.
            case 1: {
                if (owner.context != null) {
                    TelephonyManager tMgr = (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
                    int callState = tMgr.getCallState();

                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                        owner.pause();
                    }

                    if (ListeningBookActivity.getInstance() != null) {
                        ListeningBookChapterManager.getInstance().addBookmark(false);
                        owner.sendBroadcastAction("com.zensario.client.listeningbook.palyedcomplete");
                    } else {                        
                        owner.sendBroadcastAction("com.zensario.client.listeningbook.servicepalyedcomplete");
                    }
                }
                break;
            }
            // Error: clearing prepared makes every BookPlayer control a no-op until the next load.
            case 0: {              
                owner.resetPlayer();
                owner.sendBroadcastAction("com.zensario.client.listeningbook.EXCEPTION");
                break;
            }
            case 2: {
                // Prepared: starts playback, still subject to audio focus, then applies the saved
                // position only when it is positive and within the duration. For example, 120000
                // ms on a 90000 ms file is skipped and playback stays at the start. The update
                // broadcast below is sent even when nothing is prepared.
                if (owner.player != null && owner.player.isPrepared()) {
                    owner.start();
                    if (owner.lastSeekPosition > 0)
                    	if( owner.lastSeekPosition <= owner.player.getDuration() ){//防止断点记录, 超过了播放的总时间
                    		owner.player.seekTo(owner.lastSeekPosition);
                    	}

                }
                // 更新界面上的播放状态
                Intent intent = new Intent("action_update_playinfo_b+ccom.zensario.client");
                // Like the completion case, this checks owner.context for null.
                if (owner.context != null) {
                    owner.context.sendBroadcast(intent);
                }
                break;
            }
        }
    }
}
