/*
 * Handler callback that turns a download request message into a queued download. It reads a
 * downloadContent from the message's "download_req" entry and, for most request types, checks the
 * service's download database for a finished local copy; if one exists it is broadcast and nothing
 * is queued. Otherwise the task is prepared for its request type, recorded or refreshed in the
 * database, broadcast, and handed to the shared ContentDownloadQueue along with the service's
 * callbackHandler. It returns false on every path, so the Handler's own handleMessage still runs
 * afterwards.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FascicleData;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.ContentDownloadQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

class DownloadRequestHandler implements Handler.Callback {
	final DownloadContentService service;
	DownloadRequestHandler(DownloadContentService service) {
		this.service = service;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Stays null unless the local lookup below runs and finds a row; the DOWNLOAD_START case
		// reads null as "task not yet stored".
		DownloadTask storedTask = null;
		if (msg != null) {
			Serializable serializable;
			// A message with no data, no "download_req" entry, or some other type under that key
			// is ignored.
			if (msg.getData() != null
					&& (serializable = msg.getData().getSerializable(
							"download_req")) != null
					&& serializable instanceof downloadContent) {
				DownloadTask task = ((downloadContent) serializable)
						.getmDownloadData();
				DownloadAction req = ((downloadContent) serializable)
						.getRequestMsgType();

				// Update, pause-all and fascicle-start requests skip the local-copy check; every
				// other type looks for an already finished record first.
				if (req != DownloadAction.DOWNLOAD_UPDATE
						&& req != DownloadAction.DOWNLOAD_ALL_PAUSE
						&& req != DownloadAction.DOWNLOAD_START_FASCICLE) {
					// Content type "1" is looked up by content id with a null group; all other
					// types use content id plus groupName.
					if(task.contentType != null && task.contentType.equals("1")) {
						storedTask = this.service.downloadDb.getDownload(
								task.contentId, (String)null);
					}
					else {
						// 查询数据库是否存在本地记录 (the chapter_id column holds groupName)
						storedTask = this.service.downloadDb.getDownload(
								task.contentId, task.groupName);
					}
					if (storedTask != null) {
						String localPath = storedTask.downloadUrl;
						// A record counts as done only if its path is non-null, the file exists on
						// disk and its state is DOWNLOAD_FINISH. A row whose file is gone falls
						// through to normal handling, with storedTask still set.
						if (localPath != null && (new File(localPath)).exists()
								&& storedTask.downloadState == DownloadState.DOWNLOAD_FINISH
										.ordinal()) {
							// 本地已存在下载完成的文件
							Bundle bundle = new Bundle();
							storedTask.inDatabase = true;
							bundle.putSerializable(
									"downloadData",
									storedTask);
							DownloadContentService.sendDownloadBroadcast(this.service,
									bundle, DownloadAction.DOWNLOAD_START);
							// The broadcast carries the stored record, not the incoming task, and
							// returning here keeps the request out of the queue.
							return false;
						}
					}
				}
				// 填写下载任务实际数据
				switch (((downloadContent) serializable).getRequestMsgType()) {
				case DOWNLOAD_START: {
					task.downloadState = DownloadState.DOWNLOAD_STARTING
							.ordinal();
					// For content types "5", "2" and "6", a start with startTime 0 only sets
					// startDeferred. A later start, when startDeferred is already true, records
					// the time. Other types record the time on the first start.
					if (task.startTime == 0L) {
						if (task.contentType != null
								&& (task.contentType.equalsIgnoreCase("5") ||
										task.contentType.equalsIgnoreCase("2") ||
										task.contentType.equalsIgnoreCase("6")) && !task.startDeferred) {
							task.startDeferred = true;
						} else {
						    // 毫秒
						    task.startTime = System.currentTimeMillis();
						}
					}
					Logger.error("trace_8", "download start ! download status is "
							+ task.downloadState + "contentName is " + task.contentName + " chapterName is " + task.chapterName);

					if (storedTask == null) {
						// 首先插入一条新的下载数据到数据库
						boolean isNewInsert = this.service.downloadDb.getDownloadByContentId(task.contentId) == null;
						task.inDatabase = true;

						Logger.verbose("devlog", "download insert db   contentname is :" + task.contentName + "   chapter name is :"+ task.chapterName);
						// The insert's return value, narrowed to int, becomes the task's priority;
						// the response handler later deletes rows by content id and this priority.
						task.priority = (int)this.service.downloadDb.insertDownload(task);
						Bundle bundle = new Bundle();
						bundle.putInt("db_type", 1);
						bundle.putSerializable(
								"downloadData",
								task);
						
						Logger.error("trace_8", "insert DB ! download status is "
                                    + task.downloadState + " chapterName is " + task.chapterName);
						
						// 预置图书或首次插入时开始下载
						if (((downloadContent) serializable).getIsFlexible()
								|| isNewInsert) {
							Logger.error("devlog", "preset book start download");
							DownloadContentService.sendDownloadBroadcast(this.service,
									bundle, DownloadAction.DOWNLOAD_START);
						}

						if ("5".equalsIgnoreCase(task.contentType)) {
							// 听书，获取额外信息
							Logger.debug("DownloadContentService", "is listeningbook, request extra info");
							String contentId = task.contentId;
							String fascicleId = task.groupName;
							this.service.requestChapterInfo(contentId, fascicleId);

							this.service.requestContentInfo(contentId, fascicleId);
						}
					} else {
						// An existing row not yet flagged inDatabase is flagged and written back,
						// so this update happens only once per row.
						if (!storedTask.inDatabase) {
							storedTask.inDatabase = true;
							this.service.downloadDb.updateDownload(storedTask);
						}
						task.priority = storedTask.priority;
					}

					// 0 is the ordinal of the first DownloadState constant. It replaces STARTING
					// before the task is stored back into the request and broadcast.
					task.downloadState = 0;
					((downloadContent) serializable).setmDownloadData(task);

					DownloadContentService.broadcastTask(this.service, task);
					break;
				}
				case DOWNLOAD_PAUSE:
					task.downloadState = DownloadState.DOWNLOAD_PAUSE
							.ordinal();
					break;

				case DOWNLOAD_UPDATE:
					task.downloadState = 0;
					// The negated hash of the fixed string "update", the same value on every run,
					// marks the task as an update request.
					task.priority = -"update".hashCode();
					((downloadContent) serializable).setmDownloadData(task);
					break;
				
				case DOWNLOAD_START_FASCICLE:
				{
					 // Content not yet in the database is synced by the service before its
					 // fascicles are looked up.
					 if(!task.inDatabase)
			                this.service.syncContent(task.contentId);
		                DownloadTask storedFascicleTask = this.service.downloadDb.getDownloadWithFascicles(task.contentId);
		                if(storedFascicleTask != null)
		                {
		                    // Merges incoming fascicles into the stored list, and both lists must
		                    // be non-null. A stored fascicle with the same id gets the incoming
		                    // filePath only if its own is null. An unmatched incoming fascicle is
		                    // given the task's content id, inserted and appended.
		                    List<FascicleData> incomingFascicles = task.fascicleList;
		                    List<FascicleData> storedFascicles = storedFascicleTask.fascicleList;
		                    for(Iterator<FascicleData> incomingIterator = incomingFascicles.iterator(); incomingIterator.hasNext();)
		                    {
		                        FascicleData fascicle = incomingIterator.next();
		                        String fascicleId = fascicle.fascicleId;
		                        boolean found = false;
		                        Iterator<FascicleData> storedIterator = storedFascicles.iterator();
		                        // Linear search of the stored list for each incoming fascicle; 3
		                        // incoming against 10 stored means up to 30 id comparisons.
		                        do
		                        {
		                            if(!storedIterator.hasNext())
		                                break;
		                            FascicleData storedFascicle = storedIterator.next();
		                            if(storedFascicle.fascicleId.equals(fascicleId))
		                            {
		                                found = true;
		                                if(storedFascicle.filePath == null)
		                                {
		                                    storedFascicle.filePath = fascicle.filePath;
		                                    this.service.downloadDb.updateFascicle(storedFascicle);
		                                    found = true;
		                                }
		                                break;
		                            }
		                        } while(true);
		                        if(!found)
		                        {
		                            fascicle.contentId = task.contentId;
		                            this.service.downloadDb.insertFascicle(fascicle);
		                            storedFascicles.add(fascicle);
		                        }
		                    }
		    
		                    // The stored record, now with the merged list and the incoming size
		                    // and chapter fields, replaces the request's data, so the queue works
		                    // on the database version.
		                    storedFascicleTask.fascicleList = storedFascicles;
		                    storedFascicleTask.totalSize = task.totalSize;
		                    storedFascicleTask.chapterId = task.chapterId;
		                    storedFascicleTask.chapterName = task.chapterName;
		                    ((downloadContent) serializable).setmDownloadData(storedFascicleTask);
		                }
		                else
		                {
		                    if(task.startTime == 0L)
		                        task.startTime = System.currentTimeMillis();
		                    task.storagePath = DownloadContentService.getContentFolder(this.service, task);
		                    task.inDatabase = true;
		                    // No stored record: the task gets a start time if it had none and a
		                    // content folder from the service, and is inserted with its fascicles.
		                    // The returned row value becomes its priority.
		                    task.priority = (int)this.service.downloadDb.insertDownloadWithFascicles(task);
		                    ((downloadContent) serializable).setmDownloadData(task);
		                    Bundle bundle = new Bundle();
		                    bundle.putInt("db_type", 1);
		                    bundle.putSerializable("downloadData", task);
		                    
		                    Logger.error("trace_8", "insert DB ! download status is "
                                    + task.downloadState + " chapterName is " + task.chapterName);
		                    
		                    DownloadContentService.sendDownloadBroadcast(this.service, bundle, 
		                            DownloadAction.DOWNLOAD_START_FASCICLE);
		                }
		                // Both branches broadcast the incoming task in state STARTING, even when
		                // the request now carries the stored record.
		                task.downloadState = DownloadState.DOWNLOAD_STARTING
							.ordinal();
		                DownloadContentService.broadcastTask(this.service, task);
					break;
				}
				default:
					break;
				}
				// Every readable request that did not return early reaches the queue here,
				// including pause and unmatched types.
				ContentDownloadQueue.getInstance().addRequest(
						(NativeRequest) serializable,
						this.service.callbackHandler, this.service);
				return false;
			}
		}
		return false;
	}

}
