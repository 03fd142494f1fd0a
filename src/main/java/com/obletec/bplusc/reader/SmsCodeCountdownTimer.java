/*
 * Count-down that disables the given TextView and shows the remaining seconds on each tick. On
 * finish it restores the original prompt text, clickability and blue background.
 */
package com.obletec.bplusc.reader;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * 获得短信倒计时
 *
 */
public class SmsCodeCountdownTimer extends CountDownTimer {
    TextView button;
    public SmsCodeCountdownTimer(long millisInFuture,
            long countDownInterval, TextView bt) {
        super(millisInFuture, countDownInterval);
        button = bt;
    }
    @Override
    public void onFinish() {
        button.setText("获取短信验证码");
        button.setClickable(true);
        button.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.blue_button_bg));
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left reads as 59 seconds.
        button.setText(millisUntilFinished/1000 + "秒后重新获取");
        button.setClickable(false);
    }
};
