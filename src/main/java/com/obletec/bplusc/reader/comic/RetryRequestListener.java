/*
 * Login result callback that replays the request selected by requestCode once login succeeds. On
 * failure only code 2 reacts, by closing the reader. Codes that match no branch do nothing either
 * way.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;

class RetryRequestListener implements LoginCallback {

	final ComicReader reader;
	final int requestCode;

	RetryRequestListener(ComicReader reader, int requestCode) {
		this.reader = reader;
		this.requestCode = requestCode;
	}

	@Override
	public void resendRequest(boolean result) {
		if (result) {
			// Code 2 both requests chapter info and calls enqueueRequest, in that order.
			if (requestCode == 2) {
				reader.requestChapterInfo();
				reader.enqueueRequest();
			} else if (requestCode == 4) {
				LoginHelper.login(reader.context, new LoadChapterTask(reader));
			} else if (requestCode == 8) {
				reader.requestSubscribeProduct();
			} else if (requestCode == 11) {
				// Code 11 retries only when a catalog id is already set; otherwise nothing is
				// sent.
				if (reader.catalogId == null)
					return;

				if (reader.promotionType != null
						&& reader.promotionType.equalsIgnoreCase("3")) {
					if (reader.contentProductInfo != null) {
						reader.catalogId = reader.contentProductInfo
								.getCatalogId();
					}
					reader.requestSubscribeCatalog();
				} else {
					if (reader.contentProductInfo != null) {
						reader.catalogId = reader.contentProductInfo
								.getCatalogId();
					}
					// For any promotion type other than "3", including null, the type is cleared
					// before the catalog subscription request goes out.
					reader.promotionType = null;
					reader.requestSubscribeCatalog();
				}
			} else if (requestCode == 15) {
				LoginHelper.login(reader.context, reader.purchaseLoginCallback);
			}
		} else {
			if (requestCode == 2) {
				reader.closeReader();
			}
		}
	}
}
