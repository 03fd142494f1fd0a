/*
 * Runs when the register's progress dialog is cancelled. It releases and drops the presenter,
 * clears the dialog reference and re-enables the register button.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CancelListener;

class ProgressCancelHandler implements CancelListener {
	
	final WLanRegister register;

	ProgressCancelHandler(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void cancel() {
        Logger.debug("WLanRegister", "Cancel progress dialog");
        // The null check lets a second cancel, or a cancel with no request running, skip the
        // release.
        if(this.register.presenter != null) {
            this.register.presenter.release();
            this.register.presenter = null;
        }

        Logger.debug("WLanRegister", "Destory presenter");
        this.register.progressDialog = null;
        this.register.registerButton.setEnabled(true);
	}
}
