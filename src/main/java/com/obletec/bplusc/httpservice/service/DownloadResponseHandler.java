/*
 * Handler callback that processes download status messages for the service. Message 999999 becomes
 * a pause-all broadcast. Any other message must carry a downloadContent under "download", and its
 * task becomes the service's shared currentTask. Depending on the action, the task's database row
 * and fascicles are updated or deleted, the state is logged, and the task is broadcast. A task's
 * first report is held in the service's pendingTasks list until a later report carries that list
 * along. If the service has been asked to exit and the task is flagged last, it stops the service
 * and exits the app.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

class DownloadResponseHandler implements Handler.Callback {
	final DownloadContentService service;
	DownloadResponseHandler(DownloadContentService service) {
		this.service = service;
	}

	public boolean handleMessage(Message msg) {
		// Returns false for ignored messages, for pause-all, and for a pause-all task without
		// sourceUrl; every other handled path returns true.
		boolean flag = true;
		Bundle bundle = new Bundle();
		switch (msg.what) {
		case 999999:
			// 通知UI执行全部暂停操作
			bundle.putInt("pauseAll",
					msg.what);
			DownloadContentService.sendDownloadBroadcast(this.service, bundle,
					DownloadAction.DOWNLOAD_ALL_PAUSE);
			flag = false;
			break;
		default: {
			if (msg.getData() == null) {
				flag = false;
				break;
			}

			downloadContent content = (downloadContent) msg.getData()
					.getSerializable("download");
			if (content == null) {
				flag = false;
				break;
			}

			// currentTask is a field on the service, so each message overwrites it, and the rest
			// of this method reads the task through that field.
			this.service.currentTask = content.getmDownloadData();
			if (this.service.currentTask == null) {
				flag = false;
				break;
			}
			this.service.currentTask.inDatabase = true;
			DownloadAction req = content
					.getRequestMsgType();
			// The stored int state must be a valid ordinal; for example, 0 maps to the first
			// DownloadState constant.
			DownloadState downloadSate = DownloadState
					.values()[this.service.currentTask.downloadState];
			switch (req) {
			case DOWNLOAD_START:
			case DOWNLOAD_PLUGIN:
				this.service.currentTask.inDatabase = true;
                bundle.putSerializable(
                        "downloadData",
                        this.service.currentTask);
				break;
			case DOWNLOAD_PLUGIN_PAUSE:
			case DOWNLOAD_PAUSE:
				Logger.error("trace_11", "at ServiceCallback data total is " + this.service.currentTask.totalSize);
				// Only tasks with fascicles are written here. Priority is refreshed from the row
				// found by content id and chapterId, then the task and its fascicles are updated
				// together.
				if(this.service.currentTask.fascicleList != null && this.service.currentTask.fascicleList.size() != 0)
				{
				    DownloadTask downloadTask = this.service.downloadDb.getDownload(this.service.currentTask.contentId, 
				            this.service.currentTask.chapterId);
				    if(downloadTask != null)
				    {
				        this.service.currentTask.priority = downloadTask.priority;
				        Logger.error("trace_3", "update download fascicle ID");
				    }
				    this.service.currentTask.inDatabase = true;
				    this.service.downloadDb.updateDownloadAndFascicles(this.service.currentTask);
				}
				DownloadContentService.broadcastTask(this.service, this.service.currentTask);
				
				bundle.putSerializable(
						"downloadData",
						this.service.currentTask);
				break;
			case DOWNLOAD_UPDATE:
				bundle.putSerializable(
						"downloadData",
						this.service.currentTask);
				break;
			case DOWNLOAD_ALL_PAUSE:
				if (req != DownloadAction.DOWNLOAD_UPDATE) {
					// A pause-all report for a task with no sourceUrl returns at once, with no
					// write, log or broadcast.
					if (this.service.currentTask.sourceUrl == null) {
						flag = false;
						return flag;
					} else {
				        if(this.service.currentTask.fascicleList != null && this.service.currentTask.fascicleList.size() != 0)
				        {
				            DownloadTask downloadTask = this.service.downloadDb.getDownload(this.service.currentTask.contentId, 
				                    this.service.currentTask.chapterId);
				            if(downloadTask != null)
				            {
				                this.service.currentTask.priority = downloadTask.priority;
				                Logger.error("trace_3", "update download fascicle ID");
				            }
				            this.service.currentTask.inDatabase = true;
				            this.service.downloadDb.updateDownloadAndFascicles(this.service.currentTask);
				        }
				        DownloadContentService.broadcastTask(this.service, this.service.currentTask);
				        bundle.putSerializable(
		                        "downloadData",
		                        this.service.currentTask);
					}
				}
				break;
			case DOWNLOAD_PLUGIN_DELETE:
				// Plugin delete only removes the file and returns, skipping the logging and
				// broadcast below.
				AccountManager.deleteFile(this.service.currentTask.downloadUrl);
				flag = true;
				return flag;
					
			case DOWNLOAD_START_FASCICLE:
				bundle.putSerializable(
						"downloadData",
						this.service.currentTask);
				break;
			case DOWNLOAD_DELETE:
	            // Delete removes the row and fascicles by content id and priority, then the file,
	            // logs the state, and returns without broadcasting.
	            this.service.downloadDb.deleteDownloadAndFascicles(this.service.currentTask.contentId, null, this.service.currentTask.priority);
	            AccountManager.deleteFile(this.service.currentTask.downloadUrl);
	            Logger.error("trace_6", "downloadService delete local db and file, localPath is " + this.service.currentTask.downloadUrl);
	            Logger.error("trace_6", "downloadService delete local db and file, data id is " + this.service.currentTask.priority);
	            DownloadContentService.logDownloadState(this.service, req, downloadSate);
	            flag = true;
	            return flag;
			default:
				break;
			}
			
			// Update reports skip database writes. So do plugin and plugin-pause reports, although
			// plugin-pause tasks with fascicles were already written above.
			if (req != DownloadAction.DOWNLOAD_UPDATE) {
				if(req != DownloadAction.DOWNLOAD_PLUGIN &&
						req != DownloadAction.DOWNLOAD_PLUGIN_PAUSE) {
					if(req == DownloadAction.DOWNLOAD_START_FASCICLE)
					{
					    DownloadTask downloadTask = this.service.downloadDb.getDownload(this.service.currentTask.contentId, 
					            this.service.currentTask.chapterId);
	                    if(downloadTask != null)
	                    {
	                        this.service.currentTask.priority = downloadTask.priority;
	                        Logger.error("trace_3", "update download fascicle ID");
	                    }
	                    this.service.currentTask.inDatabase = true;
	                    this.service.downloadDb.updateDownloadAndFascicles(this.service.currentTask);
					}
					else
					{
	                    // 首先查询数据库是否存在本地记录 (the chapter_id column holds groupName).
	                    DownloadTask dbDownload = this.service.downloadDb
	                            .findByChapter(this.service.currentTask.contentId, this.service.currentTask.groupName);
	                    // On finish, if the content's bookmark has deleteFlag "1" and a download
	                    // row exists, the task is marked unsynced with syncStatus 1.
	                    if(downloadSate == DownloadState.DOWNLOAD_FINISH)
	                    {
	                        String book_id[] = new String[1];
	                        book_id[0] = this.service.currentTask.contentId;
	                        //取出bookmark
	                        BookmarkEntry book = this.service.bookmarkDb.queryBookmark("content_id=?", book_id);
	                        //检查bookmark目录是否已删除
	                        if(book != null && dbDownload != null && "1".equals(book.deleteFlag)) {
	                            //已删除,将状态设置为未同步
	                            this.service.currentTask.syncStatus = 1;
	                        }
	                    }
	                    // Without a matching row, the task keeps its own priority for the update.
	                    if (dbDownload != null) {
	                    	this.service.currentTask.priority = dbDownload.priority;
	                    }
	                    this.service.currentTask.inDatabase = true;
	                    this.service.downloadDb.updateDownload(this.service.currentTask);
					}
				}
				//下载完成后立即刷新页面
				if (downloadSate == DownloadState.DOWNLOAD_FINISH) {
					Logger.error("trace_3", "download finish notify UI");
					DownloadContentService.broadcastTask(this.service,
							this.service.currentTask);
				}
			} else {
				// 更新完成后删除缓存文件
				if (downloadSate == DownloadState.DOWNLOAD_FINISH) {
					AccountManager.deleteFile("/data/data/com.example.reader/cache/books/_update.cfg");
				}
			}
			DownloadContentService
					.logDownloadState(this.service, req,
							downloadSate);

			// Newspaper content (type "7") is broadcast under DOWNLOAD_START_NEWSPAPER. This comes
			// after logging, so the log keeps the original action.
			if ("7".equals(this.service.currentTask.contentType)) {
				// 报刊
				req = DownloadAction.DOWNLOAD_START_NEWSPAPER;
			}
			Logger.error("trace_8", "download status is "
                    + this.service.currentTask.downloadState + " download chapterName is " +this.service.currentTask.chapterName);
			// Example: task A reports for the first time, so it is added to pendingTasks with no
			// broadcast. When a report arrives for a task already marked reported, its broadcast
			// carries a copy of pendingTasks, including A, under "downloadDataList", and the list
			// is emptied.
			if (this.service.currentTask.reported) {
				if (this.service.pendingTasks != null && this.service.pendingTasks.size() != 0) {
					ArrayList<DownloadTask> arraylist = (ArrayList<DownloadTask>) this.service.pendingTasks
							.clone();
					this.service.pendingTasks.clear();
					bundle.putSerializable(
							"downloadDataList",
							arraylist);
				}
				DownloadContentService.sendDownloadBroadcast(this.service, bundle, req);
			} else {
				this.service.pendingTasks.add(this.service.currentTask);
				this.service.currentTask.reported = true;
			}

			// 当最后一条下载任务且程序退出状态标志为true时，结束APP
			if (DownloadContentService.exitRequested && this.service.currentTask.isLastTask) {
				Logger.verbose("devlog", "noTaskInDownloadQueue, will stop app");
				// do not stop App twice
				this.service.currentTask.isLastTask = false;
				this.service.stopSelf();
				ErrorMessages.exitApp();
			}

			flag = true;
			break;
			}
		}
		return flag;
	}
}
