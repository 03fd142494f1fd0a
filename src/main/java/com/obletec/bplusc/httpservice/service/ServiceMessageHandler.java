/*
 * Service handler that routes info responses. Message type 2 passes its object to the service's
 * chapter-info save, type 76 passes it to the content-info save, and null messages or any other
 * type are ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class ServiceMessageHandler extends Handler {
	final DownloadContentService service;

	ServiceMessageHandler(DownloadContentService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 2: {
				Logger.debug("DownloadContentService", "get chapterinfo response");
				DownloadContentService.saveChapterInfo(this.service, msg.obj);
				break;
			}

			case 76: {
				Logger.debug("DownloadContentService", "get ContentInfo response");
				DownloadContentService.saveContentInfo(this.service, msg.obj);
				break;
			}

			default:
				break;
			}
		}
	}
}
