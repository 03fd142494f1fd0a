/*
 * Holds a ScrollableIndicatorBar reference; run does nothing at all.
 */
package com.obletec.bplusc.reader.widget;

class NoopRunnable implements Runnable {
	final ScrollableIndicatorBar bar;

	NoopRunnable(ScrollableIndicatorBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		// noop
	}
}
