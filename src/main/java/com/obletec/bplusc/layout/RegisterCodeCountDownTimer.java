/*
 * Countdown for the verification code. Each tick shows the whole seconds left, and the finish
 * hands control back to the register screen.
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

class RegisterCodeCountDownTimer extends CountDownTimer {
	
    final WLanRegister register;

	RegisterCodeCountDownTimer(WLanRegister register, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.register = register;
	}

	@Override
	public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: 59,999 ms left shows 59.
        this.register.receiveTipSeconds.setText(String.valueOf(millisUntilFinished / 1000L));
	}

	@Override
	public void onFinish() {
        this.register.updateCountdownUi(false);
	}
}
