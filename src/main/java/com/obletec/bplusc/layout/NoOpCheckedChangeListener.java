/*
 * Checked-change listener that holds a register reference but does nothing on any toggle.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

class NoOpCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final WLanRegister register;

	NoOpCheckedChangeListener(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
	}
}
