/*
 * Checkbox listener that shows or hides the password. When checked, it gives the password field
 * input type 145 and the checked drawable; when unchecked, input type 129 and the unchecked
 * drawable.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final WLanRegister register;

	PasswordVisibilityListener(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Logger.info("WLanRegister", "isChecked: " + isChecked);
        // Both the input type and the background are set on every change, so the field and the box
        // always match the checked state.
        if(isChecked) {
            this.register.accountPasswordEdit.setInputType(145);
            this.register.passwordCheckBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.transparent_checkbox_checked));
        }
        else {
            this.register.accountPasswordEdit.setInputType(129);
            this.register.passwordCheckBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.transparent_checkbox_unchecked));
        }
    }
}
