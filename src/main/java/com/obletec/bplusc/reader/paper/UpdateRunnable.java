/*
 * Runnable that reloads the page of the reader held by its ReaderTaskHost owner.
 */
package com.obletec.bplusc.reader.paper;

class UpdateRunnable implements Runnable {

	final ReaderTaskHost	owner;

	UpdateRunnable(ReaderTaskHost owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.reader.reloadPage();
	}
}
