/*
 * Focus listener on the user-name field. When the field loses focus during the user-name step, it
 * shows the red register hint text and checks the trimmed name.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class UserNameFocusListener implements View.OnFocusChangeListener {
	
	final WLanRegister register;

	UserNameFocusListener(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus && (this.register.registerMode == RegisterStep.USER_NAME_REGISTER)) {
            // The hint is set before checkUsername, so any message that check sets replaces it.
            this.register.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
            this.register.errorText.setText(R.string.register_name_test);
            String userName = this.register.usernameEdit.getText().toString().trim();
            this.register.checkUsername(userName);
        }

	}
}
