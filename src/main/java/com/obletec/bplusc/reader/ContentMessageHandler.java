/*
 * Checks each reply of the range download and either hands the bytes to the manager's callback or
 * asks the manager to retry.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.comic.ComicPlayerView;
import com.obletec.bplusc.util.Logger;

class ContentMessageHandler extends Handler {
	final CommonContentManager manager;
	
	ContentMessageHandler(CommonContentManager contentManager) {
		super();
		this.manager = contentManager;
	}

	public void handleMessage(Message msg) {
		
		// Reads the bytes and the returned "Range" string from the reply bundle.
		byte[] data = msg.getData().getByteArray("bytes");
		String rangeReturn = msg.getData().getString("Range");
		
		Logger.debug(
				this.manager.tag,
				"handleMessage mRd.length = " + this.manager.rd.length
						+ ", data len="
						+ ((data != null) ? data.length : null)
						+ ", mRange="
						+ ((rangeReturn != null) ? rangeReturn : null));
		
		if (data != null) {
			int length = data.length;
			// A reply is accepted only when it is non-empty, its length is rd.length or rd.length
			// + 1, and its Range equals rangeHeader ignoring case. For "bytes=100-150" with length
			// 50, both 50 and 51 bytes pass.
			if ((length != 0)
					&& ((length == this.manager.rd.length + 1 && this.manager.rangeHeader.equalsIgnoreCase(rangeReturn)) || 
						(length == this.manager.rd.length && this.manager.rangeHeader.equalsIgnoreCase(rangeReturn)))) {
				Logger.info(this.manager.tag,
						"CommonConentManager.getContent(), return data len="
								+ data.length);
				
				if (this.manager.mode.equalsIgnoreCase("2"))
					ComicPlayerView.isDataValid = true;
				
				this.manager.callback
						.onContentReceived(CommonContentManager.STATUS_SUCCESS, this.manager.rd, data);
				// Clearing the count lets the manager accept the next getContent call.
				this.manager.retryCount = 0;
				return;
			}
		}
		// Null, empty, wrongly sized or mismatched replies all lead to another attempt.
		this.manager.retryDownload();
	}
}
