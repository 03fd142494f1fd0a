package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Removes every character except 0-9, A-Z and a-z from the password field as the user types.
 */
class AlphanumericTextWatcher implements TextWatcher {
	
	final WLanRegister register;

	AlphanumericTextWatcher(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
        String value = text.toString();
        if(value.length() > 0) {
            boolean removed = false;
            int lastRemovedIndex = 0;
            int index = 0;
            // Remove every character that is not an ASCII letter or digit
            while(index < value.length()) {
                char ch = value.charAt(index);
                if(((ch < 48 || ch > 57) && (ch < 65 || ch > 90)) && (ch < 97 || ch > 122)) {
                    removed = true;
                    if(index == 0) {
                        value = value.substring(index + 1);
                    }
                    else {
                        value = new StringBuilder(value.substring(0, index)).append(value.substring(index + 1)).toString();
                    }

                    lastRemovedIndex = index;
                }
                else {
                    ++index;
                }
            }

            if(removed) {
                // The cursor goes to the index of the last removed character, which is where that
                // character used to be. setText fires this watcher again; that pass finds nothing
                // to remove.
                this.register.accountPasswordEdit.setText(value);
                this.register.accountPasswordEdit.setSelection(lastRemovedIndex);
            }
        }

	}
}
