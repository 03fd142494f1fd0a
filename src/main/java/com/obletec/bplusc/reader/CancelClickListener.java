/*
 * Handles the cancel button of the plugin download prompt by closing the dialog and calling the
 * fragment's onHide. Then, depending on the host activity's type, it reopens the magazine's
 * pending URL or replays the stored media parameters.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.web.JSWebView;

class CancelClickListener implements View.OnClickListener {
	final PluginDownloadDialog fragment;
	final ConfirmDialog dialog;

	CancelClickListener(PluginDownloadDialog fragment, ConfirmDialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (fragment.callback != null) {
			fragment.callback.onHide();
		}
		// The two instanceof checks are independent; an activity of neither type gets only the
		// dismissal and the callback.
		if (fragment.getActivity() instanceof MagazineReader) {
			String mURL = ((MagazineReader) fragment.getActivity()).webContent.pendingUrl;
			if (mURL != null) {
				((MagazineReader) fragment.getActivity()).webContent.openUrl(mURL);
			}
		}
		if (fragment.getActivity() instanceof MnPaperReader) {
			if (JSWebView.playViedoparams != null) {
				((MnPaperReader) fragment.getActivity()).playMedia(JSWebView.playViedoparams);
			}
		}
	}
}
