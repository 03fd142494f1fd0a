/*
 * Callback whose execute() opens the reader's current share info in a SimpleWebPage activity. It
 * passes the bundle URL, mapped through DisplayUtil.getPlayUrl, as the "URL" extra, and does
 * nothing when no share info is set.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.web.SimpleWebPage;

class OpenWebPageTask extends AfterLoginCallback {

	final MnPaperReader	reader;

	OpenWebPageTask(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		if (this.reader.shareInfo != null) {
			Intent intent = new Intent(MnPaperReader.currentReader, SimpleWebPage.class);
			intent.putExtra("URL", DisplayUtil.getPlayUrl(this.reader.shareInfo.getBundleUrl()));
			this.reader.startActivity(intent);
		}

	}
}
