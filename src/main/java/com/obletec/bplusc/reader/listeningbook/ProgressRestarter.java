/*
 * Restarts progress reporting for a PlayerEngineImpl.
 */
package com.obletec.bplusc.reader.listeningbook;

class ProgressRestarter implements Runnable {
	final PlayerEngineImpl engine;

	ProgressRestarter(PlayerEngineImpl engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		if (null != engine.handler && null != engine.progressRunnable) {
			// Removing the pending tick before posting keeps only one queued, so repeated play
			// calls never start parallel tick loops.
			engine.handler.removeCallbacks(engine.progressRunnable);
			engine.handler.postDelayed(engine.progressRunnable, 1000);
		}
	}

}
