/*
 * Handles broadcasts for the download service: an offline-download trigger that resumes paused or
 * failed downloads on Wi-Fi, and three acknowledgement actions that report a download outcome. For
 * the offline trigger it reads settings from PreferenceStore and tasks from the download DAO. Each
 * resumable task goes either to DownloadImageHelper or to a DownloadContentPresenter request run
 * on the service's handler, and one summary notification is posted at the end. The
 * DownloadContentService supplies the DAO, the handler, the offlineDownloading flag and
 * sendDownloadAck.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.DownloadBehaviour;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.util.List;

class DownloadBroadcastReceiver extends BroadcastReceiver
{

    final DownloadContentService downloadService;
    
    DownloadBroadcastReceiver(DownloadContentService dcs)
    {
        downloadService = dcs;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Gives the summary clone below a source even when no visible task was started; otherwise
        // it is replaced by the last visible task resumed.
        DownloadTask failedTask = new DownloadTask(); 
        if("OFFLINE_DOWNLOAD_BROADCASTcom.zensario.client".equals(action))
        {
            List<DownloadTask> downloadList = downloadService.downloadDao.queryDownloads("type <> '3'", null, null, false);
            // Shows a download error and stops when nothing of a type other than 3 is queued, or
            // when the sender sets the flag extra to false; a missing extra counts as true.
            if (downloadList == null || downloadList.size() <= 0 || !intent.getBooleanExtra("OFFLINE_DOWNLOAD_FLAG", true)) {
                ErrorMessages.showDownloadError();
                return;
            }
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Only a Wi-Fi connection resumes downloads; no active network or any other network
            // type pauses all downloads in the else branch.
            if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                // The store is initialised with this context before any setting is read.
                PreferenceStore.init(context);
                if(!PreferenceStore.isOfflineDownloadSetting()){//未打开自动下载开关，不下载
                    // With the offline-download setting off, all downloads are paused as well as
                    // the error being shown.
                    DownloadContentPresenter downloadPause = new DownloadContentPresenter(downloadService,downloadService.handler,DownloadAction.DOWNLOAD_ALL_PAUSE);
                    downloadPause.requestWithParams(null);
                    ErrorMessages.showDownloadError();
                    return;
                }
                // With the remind setting on, downloads resume directly; otherwise the else branch
                // opens the alert activity instead.
                if(PreferenceStore.isOfflineDownloadRemind()){
                    Logger.error("tester_3","into offline receive");
                    downloadService.offlineDownloading = true;
                    DownloadContentPresenter downloadStart = new DownloadContentPresenter(downloadService,downloadService.handler,DownloadAction.DOWNLOAD_START);
                    DownloadContentPresenter downloadStartFascicle = new DownloadContentPresenter(downloadService,downloadService.handler,DownloadAction.DOWNLOAD_START_FASCICLE);
                    List<DownloadTask> offlineDownloadList = downloadService.downloadDao.queryDownloadsWithFascicles("type<> 3", null, null);
                    int count = 0;
                    int failCount = 0;
                    // The first pass only counts paused or failed tasks, so the second pass can
                    // tell which one is the last.
                    for (DownloadTask userTask : offlineDownloadList)
                    {
                        if (userTask.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal() ||
                            userTask.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal())
                        {
                            failCount++;
                        }
                        
                    }
                    for (DownloadTask userTask : offlineDownloadList)
                    {
                        if(userTask.downloadUrl==null&&userTask.ownerId==null&&userTask.deleted)
                        {
                            //若downloadUrl，ownerId为null且已删除，不做处理。
                            continue;
                        }
                        if (userTask.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                            || userTask.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal())  
                        {
                            count++;
                            // Tasks whose chapterId is not 2, 5 or 6 are reloaded by content id
                            // together with their fascicles before being resumed.
                            if(!userTask.chapterId.equalsIgnoreCase("2") && !userTask.chapterId.equalsIgnoreCase("5") && !userTask.chapterId.equalsIgnoreCase("6")){
                                userTask = DownloadDAO.getInstance().getDownloadWithFascicles(userTask.contentId);
                            }
                            userTask.autoDownload=false;
                            userTask.failed=true;
                            // Only every tenth resumed task and the one whose count equals the
                            // first-pass total are enabled. For example, with 23 paused or failed
                            // tasks, numbers 10, 20 and 23 get enabled set to true and the rest
                            // false.
                            if(count%10==0){
                                userTask.enabled = true;
                            }else if(count==failCount){
                                userTask.enabled = true;
                            }else{
                                userTask.enabled = false;
                            }
                            
                            // Tasks not marked visible go straight to DownloadImageHelper with the
                            // offline behaviour: mode 1 when they have no chapters and an index
                            // other than 0 or 1, mode 2 otherwise.
                            if(!userTask.visible){
                                if((userTask.chapters==null ||userTask.chapters.size()<=0) && userTask.index!=1 && userTask.index!=0){
                                    DownloadImageHelper.getInstance().downloadContentWithBehaviour(downloadService, userTask, null, 1,DownloadBehaviour.OFFLINE_DOWNLOAD);
                                }else{
                                    DownloadImageHelper.getInstance().downloadContentWithBehaviour(downloadService, userTask, null, 2,DownloadBehaviour.OFFLINE_DOWNLOAD);
                                }
                            }else{
                                // Visible tasks go through a presenter: those with chapters use
                                // the fascicle start action, others the plain start action.
                                Bundle data = new Bundle();
                                data.putSerializable("downloadData", userTask);                          
                                if (userTask.chapters.size() > 0)
                                {
                                    downloadStartFascicle.requestWithParams(data);
                                }
                                else
                                {
                                    downloadStart.requestWithParams(data);
                                }
                                // Keeps the last visible task so its fields seed the summary
                                // notification.
                                failedTask=userTask;
                            }
                        }
                    }
                    // One summary notification covers the whole batch. It is a copy of the kept
                    // task with summary set to true, path carrying the resumed count as text (7
                    // tasks give path 7), state starting and visible false.
                    if(count>0){
                        DownloadTask task = new DownloadTask();
                        try
                        {
                            task = (DownloadTask)failedTask.clone();
                        }
                        catch (CloneNotSupportedException e)
                        {
                            // If cloning fails, the task stays the fresh DownloadTask created just
                            // above and the notification is still shown.
                            e.printStackTrace();
                        }
                        if(task!=null){
                            task.summary="true";
                            task.path=String.valueOf(count);
                            task.autoDownload=true;
                            task.downloadState=DownloadState.DOWNLOAD_STARTING.ordinal();
                            task.visible = false;
                            DownloadNotifier.showDownloadStatus(downloadService, task, task.downloadState, NotificationType.NOTIFICATION_DOWNLOAD);
                        }
                    }
                }else{
                    Intent i = new Intent(context,OfflineDownloadAlert.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The alert is started from the service, so it needs the new-task flag to get
                    // an activity task of its own.
                    downloadService.startActivity(i);
                }
            }else{
                //非WiFi网络，暂停全部下载
                DownloadContentPresenter downloadPause = new DownloadContentPresenter(downloadService,downloadService.handler,DownloadAction.DOWNLOAD_ALL_PAUSE);
                downloadPause.requestWithParams(null);
            }
        }
        // Each of the three acknowledgement actions sends an ack with the same fixed codes and
        // zero values, taking transactionId, contentId and chapterId from the extras; only the
        // fascicle variant also passes fascicleId.
        if("DOWNLOADCONTENT_ACK_ACTION".equals(action))
        {
            Bundle downloadContentack = intent.getExtras(); 
            downloadService.sendDownloadAck("1",null,0L,"1",0L, downloadContentack.getString("transactionId"), downloadContentack.getString("contentId"),downloadContentack.getString("chapterId"),null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if("DOWNLOADFASCICLE_ACK_ACTION".equals(action))
        {
            Bundle downloadContentack = intent.getExtras(); 
            downloadService.sendDownloadAck("1",null,0L,"1",0L, downloadContentack.getString("transactionId"), downloadContentack.getString("contentId"),downloadContentack.getString("chapterId"),downloadContentack.getString("fascicleId"));
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if("DOWNLOADCHAPTER_ACK_ACTION".equals(action))
        {
            Bundle downloadContentack = intent.getExtras(); 
            downloadService.sendDownloadAck("1",null,0L,"1",0L, downloadContentack.getString("transactionId"), downloadContentack.getString("contentId"),downloadContentack.getString("chapterId"),null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        
    }
    
}
