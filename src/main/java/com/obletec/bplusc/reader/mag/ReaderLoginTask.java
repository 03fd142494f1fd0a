/*
 * Login outcome handler for the reader's page load, which acts only while
 * MagazineReader.pendingLoginTask is set. Success clears the loading state and loads the page
 * online or locally, and cancel or failure resets the reader and clears pendingLoginTask.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.AfterLoginCallback;

class ReaderLoginTask extends AfterLoginCallback {

	final MagazineReader reader;

    @Override
	public void execute() {
		// Unlike onCancel and onLoginFail, execute leaves pendingLoginTask set.
		if (MagazineReader.pendingLoginTask != null)
		{
			reader.setLoading(false);
			if (reader.isOnlineReading)
			{
				reader.loadOnlinePage();
			}
			else
			{
				reader.loadLocalPage();
			}
		}
	}

	@Override
	public void onCancel() {

		if (MagazineReader.pendingLoginTask != null) {
			reader.resetState();
			MagazineReader.pendingLoginTask = null;
		}
	}

	@Override
	public void onLoginFail(String msg) {
		// The superclass handling runs before the reset, whether or not a task is pending.
		super.onLoginFail(msg);
		if (MagazineReader.pendingLoginTask != null) {
			reader.resetState();
			MagazineReader.pendingLoginTask = null;
		}
	}

	ReaderLoginTask(MagazineReader magazinereader) {
		super();
		reader = magazinereader;
	}
}
