/*
 * Handles one message on the content download queue, working on the shared fields of the
 * ContentDownloadQueue it wraps. Three control codes reset that state. Any other message whose
 * "download" entry is a downloadContent becomes the queue's current request. For that request the
 * handler works out the total size and the owner id. It then checks the global pause flag, the
 * network, the queue's suspend test and its readiness, and hands the request to
 * queue.dispatchRequest. currentTask, currentRequest, ownerId and requestType are filled here and
 * cleared once the request is dispatched or parked.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.util.Logger;

/**
 * 处理普通content目下载消息
 */
class DownloadQueueHandler implements Handler.Callback
{
	final ContentDownloadQueue queue;

	DownloadQueueHandler(ContentDownloadQueue contentDownloadQueue)
	{
		queue = contentDownloadQueue;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		Logger.info("sunyu_9", "handleMessage msg what is " + msg.what);
		switch (msg.what)
		{
			// Codes 777777 and 888888 each clear one static downloading flag and drop the current
			// request. Returning false lets the Handler run its own handleMessage as well.
			case 777777:
				ContentDownloadQueue.downloadingA = false;
				queue.currentTask = null;
				queue.currentRequest = null;
				queue.ownerId = null;
				queue.requestType = null;
				return false;
			case 888888:
				ContentDownloadQueue.downloadingB = false;
				queue.currentTask = null;
				queue.currentRequest = null;
				queue.ownerId = null;
				queue.requestType = null;
				return false;
			case 999999:
				// keep the progress of the last task in the notification when it was paused midway
				if (ContentDownloadQueue.pausedProgress > 0 && queue.pendingTask != null
						&& !queue.stopped)
				{
					DownloadTask task = new DownloadTask();
					try
					{
						task = (DownloadTask) queue.pendingTask.clone();
					}
					catch (CloneNotSupportedException ex)
					{
						ex.printStackTrace();
					}
					if (task != null)
					{
						if (ContentDownloadQueue.pausedProgress > 0)
						{
							task.hasProgress = true;
							task.progress = ContentDownloadQueue.pausedProgress;
							task.finished = false;
						}
						task.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
						if (task.downloadedSize == null)
						{
							task.downloadedSize = "0";
						}
						if (task.action != DownloadAction.DOWNLOAD_UPDATE)
						{
							DownloadNotifier.showDownloadNotice(
									ContentDownloadQueue.notifyTarget, task,
									task.downloadState,
									NotificationType.NOTIFICATION_DOWNLOAD);
						}
					}
				}
				// Whether or not a notice was shown, the static pause bookkeeping is reset, the
				// same 999999 code is forwarded to callbackHandler, and the parked task is
				// dropped.
				ContentDownloadQueue.notifyTarget = null;
				ContentDownloadQueue.pausedProgress = 0;
				ContentDownloadQueue.paused = false;
				queue.callbackHandler.sendEmptyMessage(999999);
				queue.pendingTask = null;
				queue.currentTask = null;
				queue.currentRequest = null;
				queue.ownerId = null;
				queue.requestType = null;
				return false;
			default:
				break;
		}

		Bundle bundle = msg.getData();
		NativeRequest nativeRequest = (NativeRequest) bundle
				.getSerializable("download");
		if ((nativeRequest != null)
				&& ((nativeRequest instanceof downloadContent)))
		{
			queue.currentRequest = ((downloadContent) nativeRequest);
			queue.requestType = queue.currentRequest.getRequestMsgType();
			queue.currentTask = queue.currentRequest.getmDownloadData();

			// Non-update actions take the size from the task's fileSize string, except that
			// DOWNLOAD_START_FASCICLE keeps the previous fileTotalSize. Updates read the
			// UPDATE_FILE_TOTAL_SIZE parameter, and use 0 when it is missing or empty.
			if (queue.requestType != DownloadAction.DOWNLOAD_UPDATE)
			{
				if (queue.currentTask.fileSize != null
						&& !"".equals(queue.currentTask.fileSize))
				{
					if (queue.requestType != DownloadAction.DOWNLOAD_START_FASCICLE)
					{
						queue.fileTotalSize = Long
								.parseLong(queue.currentTask.fileSize);
					}
				}
				Logger.verbose("qinyy", "content name is :"
						+ queue.currentTask.contentName + "  file total is:"
						+ queue.fileTotalSize);
			}
			else
			{
				String fileTotalSizeStr = queue
						.getParam(DownloadExtras.UPDATE_FILE_TOTAL_SIZE
								.toString());
				if (fileTotalSizeStr != null && !"".equals(fileTotalSizeStr))
				{
					queue.fileTotalSize = Long.parseLong(fileTotalSizeStr);
				}
				else
				{
					queue.fileTotalSize = 0;
				}

			}

			Logger.info("sunyu", "downloadqueue contentid "
					+ queue.currentTask.contentId);
			// Fascicle starts get an owner id resolved by the queue and written back onto the
			// task; other actions reuse the task's own id.
			if (queue.requestType == DownloadAction.DOWNLOAD_START_FASCICLE)
			{
				queue.ownerId = queue.resolveOwnerId(queue.currentTask);
				queue.currentTask.ownerId = queue.ownerId;
			}
			else
			{
				queue.ownerId = queue.currentTask.ownerId;
			}

			if (queue.currentTask.downloadState != DownloadState.DOWNLOAD_STARTING
					.ordinal())
			{
				queue.currentTask.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
			}

			// While the queue-wide paused flag is set, the request is turned into DOWNLOAD_PAUSE,
			// marked not downloading with pauseRequested set, and dispatched at once. Returning
			// true stops further Handler handling.
			if (ContentDownloadQueue.paused)
			{
				queue.notifyPaused(String.valueOf(this.queue.ownerId));
				queue.currentRequest
						.setmDownloadType(DownloadAction.DOWNLOAD_PAUSE);
				queue.currentTask.downloadState = 1;
				queue.currentTask.downloading = false;
				queue.currentRequest.setmDownloadData(queue.currentTask);
				queue.currentTask.pauseRequested = true;
				queue.dispatchRequest(queue.currentRequest);
				return true;
			}

			// Only an exception in the try block increments retryCount and loops, after an 8
			// second sleep on the handler's thread. Every other outcome breaks out or returns.
			// After two exceptions the loop ends, and the request is dispatched below following
			// setState(DOWNLOAD_FAIL).
			int retryCount = 0;
			while (retryCount < 2)
			{
				String networkType = NetworkManager.getNetworkTypeName();
				// With no connection, the state becomes paused (failed for updates) and the loop
				// exits to the final dispatch.
				if (!NetworkManager.getInstance().isNetworkAvailable())
				{
					if (queue.requestType != DownloadAction.DOWNLOAD_UPDATE)
					{
						queue.setState(DownloadState.DOWNLOAD_PAUSE);
					}
					else
					{
						queue.setState(DownloadState.DOWNLOAD_FAIL);
					}
					break;
				}
				// On a non-WIFI network that NetworkManager reports as blocked for this context,
				// the request becomes DOWNLOAD_ALL_PAUSE and the task is marked paused (failed for
				// updates) before the final dispatch.
				if ((networkType != null)
						&& (!networkType.equals("WIFI"))
						&& (NetworkManager.getInstance().isBlockedBy(
								AccountManager.getContext())))
				{
					queue.currentRequest
							.setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
					queue.currentTask.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
					if (queue.requestType == DownloadAction.DOWNLOAD_UPDATE)
					{
						queue.currentTask.downloadState = DownloadState.DOWNLOAD_FAIL.ordinal();
					}
					break;
				}
				// When the queue asks to suspend, the task is parked in pendingTask and nothing is
				// dispatched.
				if (queue.shouldSuspend())
				{
					queue.pendingTask = queue.currentTask;
					queue.currentTask = null;
					queue.currentRequest = null;
					queue.ownerId = null;
					queue.requestType = null;
					return false;
				}
				try
				{
					queue.setState(DownloadState.DOWNLOAD_STARTING);
					if (queue.ownerId != null && queue.isNetworkReady()
							&& !queue.isStopRequested())
					{
						// Delete requests are parked rather than dispatched.
						if (queue.requestType == DownloadAction.DOWNLOAD_DELETE)
						{
							queue.pendingTask = queue.currentTask;
							queue.currentTask = null;
							queue.currentRequest = null;
							queue.ownerId = null;
							queue.requestType = null;
							return false;
						}

						queue.pendingTask = queue.currentTask;
						queue.currentRequest
								.setmDownloadData(queue.currentTask);
						queue.dispatchRequest(queue.currentRequest);
						queue.currentTask = null;
						queue.currentRequest = null;
						queue.ownerId = null;
						queue.requestType = null;
						return false;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// Failures on delete or pause requests return at once instead of being
					// retried.
					if (queue.requestType == DownloadAction.DOWNLOAD_DELETE)
					{
						return false;
					}
					if (queue.requestType == DownloadAction.DOWNLOAD_PAUSE)
					{
						return false;
					}
					queue.setState(DownloadState.DOWNLOAD_FAIL);

					retryCount++;

					try
					{
						Thread.sleep(8000L);
					}
					catch (InterruptedException ie)
					{
						ie.printStackTrace();
					}
					continue;
				}
				break;
			}

			// Reached after a network break or when the readiness checks fail: the task is
			// dispatched in whatever state the loop left it.
			queue.currentRequest.setmDownloadData(queue.currentTask);
			queue.dispatchRequest(queue.currentRequest);
			queue.pendingTask = queue.currentTask;
			queue.currentTask = null;
			queue.currentRequest = null;
			queue.ownerId = null;
			queue.requestType = null;
		}
		return false;
	}
}
