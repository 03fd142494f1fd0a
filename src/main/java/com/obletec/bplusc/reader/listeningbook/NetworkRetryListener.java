/*
 * Retry-dialog callback created by RequestCallback.onSubscribeResult for network-type status
 * codes. Confirming re-requests the chapter by its own id; declining shows a network-error toast
 * and finishes the activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.login.NeedRetryLogicListener;
import com.zensario.client.R;

class NetworkRetryListener implements NeedRetryLogicListener {

    final RequestCallback owner;
    final ListeningBookInfo chapterInfo;

    NetworkRetryListener(RequestCallback owner, ListeningBookInfo chapter) {
        this.owner = owner;
        this.chapterInfo = chapter;
    }
    
    @Override
    public void resendRequest(boolean isOK) {
        if (isOK) {
            ListeningBookChapterManager.getInstance().requestChapterInfo(
                    chapterInfo, chapterInfo.getChapterId());
        } else {
            Toast.makeText(
                    owner.activity,
                    owner.activity.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
            // Declining ends the whole activity, where the other error paths only return to the
            // previous view.
            owner.activity.finish();
        }
    }

}
