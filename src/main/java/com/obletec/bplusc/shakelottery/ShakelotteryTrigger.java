/*
 * Starts one lottery round per detected shake: it plays the voice when voiceOn is false and
 * vibrates otherwise, then runs the animation. It stops the detector so further shakes are
 * ignored, locks both images, and posts message 0 to bgHandler after 3 seconds.
 */
package com.obletec.bplusc.shakelottery;

class ShakelotteryTrigger implements ShakeListener {
    final ShakelotteryActivity activity;

    ShakelotteryTrigger(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onShake() {
        // 是否播放语音
        if (!activity.voiceOn) {
            activity.playVoice();
        } else {
            activity.startVibration();
        }
        activity.startShakeAnimation();
        activity.shakeDetector.stop();
        activity.abstractImage.setClickable(false);
        activity.voiceImage.setClickable(false);
        activity.lotteryRunning = true;
        activity.bgHandler.sendEmptyMessageDelayed(0, 3000L);
    }
}
