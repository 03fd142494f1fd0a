/*
 * Timer task that posts empty message 0 to the rich reader's handler, then cancels the reader's
 * load timer.
 */
package com.obletec.bplusc.reader.paper;

import java.util.TimerTask;

class ReaderTimerTask extends TimerTask {

	final MnPaperRichReader	reader;

	ReaderTimerTask(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		this.reader.handler.sendEmptyMessage(0);
		this.reader.cancelLoadTimer();
	}
}
