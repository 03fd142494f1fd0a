/*
 * Opens the ResultDialog with the activity's reward URL for any message it receives, whatever its
 * code. It then re-enables both images and clears lotteryRunning, undoing what ShakelotteryTrigger
 * set when the shake began.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final ShakelotteryActivity activity;

    ResultHandler(ShakelotteryActivity parent) {
        super();
        activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent(activity, ResultDialog.class);
        intent.putExtra("URL", activity.rewardUrl);
        activity.startActivity(intent);
        activity.abstractImage.setClickable(true);
        activity.voiceImage.setClickable(true);
        activity.lotteryRunning = false;
    }
}
