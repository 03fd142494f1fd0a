/*
 * Focus listener on the phone-number field. Each time the field gains focus while the register is
 * still NOT_VERIFIED, it reads and trims the field and normalizes it through StringUtils.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

class PhoneNumberFocusListener implements View.OnFocusChangeListener {

	final WLanRegister register;

	PhoneNumberFocusListener(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus && (this.register.verifyStatus == VerifyState.NOT_VERIFIED)) {
            this.register.phoneNumber = this.register.phoneNumberEdit.getText().toString().trim();
            // Normalization runs after the trim, and checkPhoneNumber then works on the stored,
            // normalized value.
            this.register.phoneNumber = StringUtils.normalizePhoneNumber(this.register.phoneNumber);
            Logger.debug("WLanRegister", "onFocusChange() strPhoneNumber = " + this.register.phoneNumber);
            this.register.checkPhoneNumber();
        }

	}
}
