package com.obletec.bplusc.shakelottery;

/**
 * Reacts to a shake: gives feedback, runs the animation, locks the controls and schedules the
 * result.
 */
class ShakelotteryTrigger implements ShakeListener {
    final ShakelotteryActivity activity;

    ShakelotteryTrigger(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onShake() {
        // 是否播放语音
        if (!activity.voiceMuted) {
            // Sound plays when not muted. Otherwise the phone vibrates instead.
            activity.playShakeSound();
        } else {
            activity.vibrate();
        }
        activity.startShakeAnimation();
        // Detection stops so repeated shakes cannot start the sequence again while it runs.
        activity.shakeDetector.stop();
        activity.actionButton.setClickable(false);
        activity.voiceButton.setClickable(false);
        activity.isShaking = true;
        // After 3 s, ResultHandler opens the result page and re-enables the buttons.
        activity.resultHandler.sendEmptyMessageDelayed(0, 3000L);
    }
}
