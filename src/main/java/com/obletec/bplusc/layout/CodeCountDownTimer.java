/*
 * Runs the verification-code countdown for an SMSCodeRetrievePassword page. On each tick it writes
 * the remaining whole seconds into the page's receiveTipSeconds view, and when the countdown ends
 * it hides the timer display.
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

import com.obletec.bplusc.util.Logger;

/**
 * 验证码倒计时
 * 
 * 
 */
class CodeCountDownTimer extends CountDownTimer {

    /**
     * 短信取回密码页面
     */
    final SMSCodeRetrievePassword owner;

    CodeCountDownTimer(SMSCodeRetrievePassword smsCodeRetrievePassword, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = smsCodeRetrievePassword;
    }

    @Override
    public void onFinish() {

        owner.setCodeTimerVisible(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        Logger.debug("CMActivity", "CountDownTimer, onTick, this = " + this.toString());
        // Integer division truncates, so 4,999 ms left shows as 4.
        owner.receiveTipSeconds.setText(String.valueOf(millisUntilFinished / 1000));
    }
}
