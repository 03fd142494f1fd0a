/*
 * Receives each downloaded part of an online audio chapter on the handler that
 * StreamDownloadHelper passes to its ranged request, and checks the part against the range that
 * was asked for. It copies the part's bytes, echoed range and size from the message bundle into
 * the helper's package fields. It then lets the helper append a matching part to the cache file.
 * Next it either requests the following range through connectNetwork or, when the last part is
 * pending, finishes with notifyDownloadComplete and closeOutput. The whole message is processed
 * while holding the helper's static context object as a monitor.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class DownloadMessageHandler extends Handler {
	final StreamDownloadHelper helper;

	DownloadMessageHandler(StreamDownloadHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		synchronized (StreamDownloadHelper.appContext) {
			// An arg2 of -1 skips all part handling and only reports error code 1 to the player.
			if (msg.arg2 == -1) {
				if (StreamDownloadHelper.listener != null) {
					StreamDownloadHelper.listener.reportException(1);
				}

			} else {

				Bundle data = msg.getData();
				helper.receivedBytes = data.getByteArray("bytes");
				helper.receivedRange = data.getString("Range");
				helper.downloadSize =  data.getString("downloadSize");
				
				Logger.error("StreamDownloadHelper", "StreamDownloadHelper mReceiveRange= " + helper.receivedRange);
				// 第一次下载 需要对总的大小赋值
				if (helper.firstPart) {
					//服务器返回的下载长度
					if(helper.downloadSize != null) {
						// Only the first part sets totalSize, from the server's downloadSize
						// string; later parts keep the value found then.
						helper.totalSize = Long.parseLong(helper.downloadSize);
					}
	
					// A first part counts only when the echoed range equals the requested one and
					// the byte count equals expectedPartSize; for example, "bytes=0-40960" must
					// bring 40961 bytes.
					if (helper.requestRange.equals(helper.receivedRange)
							&& helper.expectedPartSize == helper.receivedBytes.length)
					{
						helper.sendStatisticEvent("rate_loadOnlineLisS","");
						helper.sendStatisticTiming("time_onlineListen", "tol_onlineListen");
						
						if (StreamDownloadHelper.listener != null) {
							StreamDownloadHelper.listener.onTotalSize(helper.totalSize);
						}
						
						if (ListeningBookManager.getInstance().getControllerImpl().getChapterInfo() != null) {
							Logger.error("dbg", "sendbroadcastmTotalSize");
							ListeningBookManager.getInstance()
									.getControllerImpl().getChapterInfo().setTotalSize(helper.totalSize);
							Intent playInfoIntent = new Intent(
									"action_update_playinfo_b+ccom.zensario.client");
							StreamDownloadHelper.appContext.sendBroadcast(playInfoIntent);
						}
						// When the reported total is below the first part's end offset,
						// lastPartPending is set so that the completion branch runs instead of
						// another request.
						if (helper.totalSize < helper.partEndOffset) {
							helper.lastPartPending = true;
						}
					}
				}

				// A mismatched or wrong-length part is not written but reported as error 1;
				// receivedBytes stays non-null, so no further request is made here.
				if (helper.stopCode != 31) {
					if (helper.requestRange.equals(helper.receivedRange)
							&& helper.expectedPartSize == helper.receivedBytes.length)
					{
						// writeReceivedData sets receivedBytes to null only after a complete
						// write, and that is what the null check below depends on.
						helper.writeReceivedData();
						Logger.error( "StreamDownloadHelper", "StreamDownloadHelperis rwData");

					} else {
						Logger.error( "StreamDownloadHelper", "StreamDownloadHelper not equal");
						if (StreamDownloadHelper.listener != null) {
							StreamDownloadHelper.listener.reportException(1);
						}
					}
					
				}

				// After a successful write receivedBytes is null, which leads here into either
				// finishing the download or requesting the next range.
				if (null == helper.receivedBytes) {
					if (helper.lastPartPending) {
						helper.lastPartPending = false;
						// With stop code 31 at the end, the byte counter is reset and the method
						// returns without notifying the player or closing the file.
						if (helper.stopCode == 31) {
							Logger.verbose("StreamDownloadHelper",
									"StreamDownloadHelper.downloadAudioIncrement, stop downloading when download complete");
							helper.downloadedBytes = 0;
							return;
						}
						if (StreamDownloadHelper.listener != null) {
							StreamDownloadHelper.listener.notifyDownloadComplete();
						}
						// closeOutput moves downloadedBytes into savedOffset and returns the
						// helper to IDLE.
						helper.closeOutput();
						return;
					} else {
						// nextOffset is one past the previous part's end (after "bytes=0-40960" it
						// is 40961); passing the known totalSize makes connectNetwork treat this
						// as a later part and clamp it to the file end.
						boolean ret = helper.connectNetwork(helper.url,
								helper.nextOffset, helper.totalSize );
						if (!ret ) { // failed to connect network
							helper.networkConnected = false;
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	}
}
