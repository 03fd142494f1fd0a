/*
 * Retry callback: on a successful resend it clears the verification-code field and asks the owner
 * for a new captcha. On failure it does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class RegisterResendCallback implements LoginCallback {
	
	final VerificationCodeHandler handler;

	RegisterResendCallback(VerificationCodeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void resendRequest(boolean success) {
        if(success) {
            this.handler.owner.verificationCodeEdit.setText("");
            this.handler.owner.requestCaptcha();
        }
	}
}
