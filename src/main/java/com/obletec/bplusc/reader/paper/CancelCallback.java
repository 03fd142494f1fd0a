/*
 * Cancel hook for the paper reader: calls finish() on the reader when its needsReload flag is set,
 * then dismisses its menus.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.CancelListener;

class CancelCallback implements CancelListener {

	final MnPaperReader	reader;

	CancelCallback(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void cancel() {
		if (this.reader.needsReload) {
			this.reader.finish();
		}
		this.reader.dismissMenus();
	}
}
