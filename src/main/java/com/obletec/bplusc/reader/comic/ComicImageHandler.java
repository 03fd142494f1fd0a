/*
 * Receives image-loading results on the handler's thread and drives a sequential download chain
 * over picUrls. Each successful result shows its image and requests the next URL, and
 * checkLoadComplete runs once the last index is reached. The status is read from arg2 and is
 * checked before the what code is dispatched. A status of "-1" finishes the activity with a
 * network error toast, and "7071" opens an error dialog that uses LoginResendCallback.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.zensario.client.R;

class ComicImageHandler extends Handler {
	final ComicReaderView reader;

	ComicImageHandler(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Every message is dropped while picUrls is null.
		if (this.reader.picUrls == null) {
			return;
		}
		this.reader.hideLoadingHint();
		int what = message.what;
		// arg2 is turned into text so it can be compared with "0", "-1" and "7071".
		String status = String.valueOf(message.arg2);
		if (what == 1) {
			Bundle data = message.getData();
			if ((status != null) && ("0".equals(status))) {
				String path = data.getString("image_path");
				if (path != null && !"".equals(path)) {
					this.reader.showFirstImage(data
							.getString("image_path"));
				}
				// Load the next picture while there are more to come
				if (this.reader.currentIndex < this.reader.picUrls.size() - 1) {
					this.reader.currentIndex = (1 + this.reader.currentIndex);
					this.reader
							.loadImage((String) this.reader.picUrls
									.get(this.reader.currentIndex));
				}

				// This is checked after the increment, so with 5 URLs the result at index 3 bumps
				// the index to 4, requests it, and already reports completion.
				if (this.reader.currentIndex == -1 + this.reader.picUrls.size()) {
					this.reader.checkLoadComplete();
				}
			}
		}
		// These status checks run for every what code, not only for 1.
		if ((status != null) && (status.equalsIgnoreCase("-1"))) {
			this.reader.checkLoadComplete();
			Toast.makeText(this.reader.context,
					this.reader.context.getString(R.string.network_error_hint), 1).show();
			this.reader.activity.finish();
			return;
		}

		if ((status != null) && (status.equalsIgnoreCase("7071"))) {
			this.reader.checkLoadComplete();
			// A new error dialog is created only when dismissDialogs returns false.
			if (!ErrorDialogHelper.dismissDialogs(this.reader.activity)) {
				new ErrorDialogHelper(this.reader.context).handleError(true,
						status, new LoginResendCallback(this));
			}
			return;
		}
		this.reader.hideLoadingHint();
		switch (what) {
		case 2:
			this.reader.openComicReader();
			return;
		// The image path from the message is shown, or the cached copy of the current URL if the
		// path is empty; the chain then continues as for what 1, but without the last-index
		// completion check.
		case 20:
			this.reader.checkLoadComplete();
			String urlPath = message.getData().getString("image_path");
			if (urlPath != null && !"".equals(urlPath)) {
				this.reader.showFirstImage(message.getData().getString(
						"image_path"));
			} else {
				this.reader
						.showFirstImage(this.reader
								.getCachedImagePath((String) this.reader.picUrls
										.get(this.reader.currentIndex)));
			}
			if (this.reader.currentIndex < this.reader.picUrls.size() - 1) {
				this.reader.currentIndex = (1 + this.reader.currentIndex);
				this.reader.loadImage((String) this.reader.picUrls
						.get(this.reader.currentIndex));
			}
			break;
		default:
			break;
		}
	}
}
