/*
 * Builds and posts status-bar notifications for download tasks through two entry points.
 * showDownloadNotice handles plugins, fonts and speech packages, chosen by the two-digit prefix of
 * the content id. showDownloadStatus handles other downloads, whose tap opens SMS_wakeup with
 * extras from buildContentIntent. Both map a DownloadState ordinal to tip text and set
 * DownloadContentController's downloading flag on start and finish. The notification id and the
 * PendingIntent request code are both the NotificationType ordinal, so each type has one slot and
 * a new post replaces the previous one. Every method except queryChapterDesc and
 * buildContentIntent is static synchronized, so these calls run one at a time on the class lock.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obletec.bplusc.database.ChapterDescProvider;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.util.HttpServiceHelper;
import com.zensario.client.R;

/**
 * 
 * 自定义一个通知的管理器
 * 
 * 
 */
public class DownloadNotifier {
    /**
     * Holds the manager from the last postNotification or cancelNotification call; it is looked up
     * again on every call.
     */
    private static NotificationManager m;

    /**
     * Decimal form of task.priority from the last showDownloadNotice call; showDownloadStatus
     * leaves it unchanged.
     */
    public static String notificationKey;

    public static synchronized void postNotification(Notification n,
            Context context, int currentIndex) {
        m = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        m.notify(currentIndex, n);
    }

    public static synchronized void cancelAll(Context context) {
        NotificationManager m = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        m.cancelAll();
    }

    public static synchronized void cancelNotification(Context context, int id) {
        m = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        m.cancel(id);

    } 
    
    /**
     * 显示下载提示信息
     * @param context
     * @param task
     * @param downloadState 下载状态
     */
    public static synchronized void showDownloadNotice(Context context, DownloadTask task, int downloadState, NotificationType type) {
        String contentTip = null;
        int startPosition = task.priority;
        notificationKey = Integer.toString(startPosition);
        Intent i = null;
        // downloadState must be a valid DownloadState ordinal, or the array lookup throws; states
        // outside the switch leave contentTip null.
        DownloadState state = DownloadState.values()[downloadState];
        switch (state) {
            case DOWNLOAD_FINISH:
                contentTip = context.getString(R.string.downloaded);
                DownloadContentController.setDownloading(false);
                break;
            case DOWNLOAD_STARTING:
                contentTip = context
                        .getString(R.string.notification_download_2);
                DownloadContentController.setDownloading(true);
                break;
            case DOWNLOAD_FAIL:
                contentTip = context.getString(R.string.network_error_hint);
                break;
            case DOWNLOAD_PAUSE:
                contentTip = context.getString(R.string.download_stop);
                break;
            case DOWNLOAD_WAIT:
                contentTip = context
                        .getString(R.string.downloading_status_waiting);
                break;
            default:
                break;
        }

        StringBuffer sb = new StringBuffer();
        // contentId must have at least two characters, and they must parse as an integer. For
        // example, "03..." gives 3 and selects fonts; any other number leaves description as the
        // raw prefix, such as "01".
        String tmp = task.contentId.substring(0, 2);
        String description = tmp;
        if(!(tmp==null||"".equals(tmp))){
            switch (Integer.parseInt(tmp)) {
            case 2:  //插件
                description = context.getString(R.string.plugin_manage_title);
                i = new Intent(context, PluginInfo.class);
                i.putExtra("PLUGIN_ID_TAG", task.contentId);
                if (DownloadState.DOWNLOAD_STARTING == state) {
                    i.putExtra("PLUGINSTATUS",
                            PluginState.DOWNLOADING.ordinal());
                }
                break;
            case 3: // 字体
                description = context.getString(R.string.fonts_manage_title);
                i = new Intent(context, FontManagement.class);
                break;
            case 4: // 声音
                description = context.getString(R.string.tts_manage_title);
                i = new Intent(context, TTSManagement.class);
                break;
            default:
                break;
            
            }
        }
        
        // In this path bookId holds a string resource id in decimal form and is resolved through
        // getString. The text reads: description, two spaces, that string, two spaces, tip.
        sb.append(description).append("  ").append(context.getString(Integer.parseInt(task.bookId))).append("  ")
                .append(contentTip);

        // i is only assigned for prefixes 2, 3 and 4; any other prefix gets an empty intent.
        if (i == null) {
            i = new Intent();
        }
        // SINGLE_TOP and CLEAR_TOP reuse an existing instance of the target activity and drop
        // activities above it, instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so a tap carries
        // this task's extras rather than an earlier one's.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                type.ordinal(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification(
                R.drawable.cmcc_mainmenu_mobilereader_download,
                sb.toString(), System.currentTimeMillis());

        n.setLatestEventInfo(context, context
                .getString(R.string.notification_download), sb.toString(),
                contentIntent);
        // Assigning rather than or-ing makes AUTO_CANCEL the only flag, so tapping the
        // notification removes it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        DownloadNotifier.postNotification(n, context, type.ordinal());
    }

    /**
     * 通过通知栏提示用户下载状态,点击通知后跳转到加载界面。
     * 
     * @param downloadState
     *            下载的状态
     */
    public static synchronized void showDownloadStatus(Context context, final DownloadTask task, int downloadState, NotificationType type) {
        // Returns with nothing posted when the task, its path or the context is null.
        if ((null == task) || (null == task.path) || (null == context)) {
            return;
        }
        String mStateContentTip = null;
        DownloadState state = DownloadState.values()[downloadState];
        switch (state) {
            case DOWNLOAD_FINISH:
                mStateContentTip = context.getString(R.string.downloaded);
                DownloadContentController.setDownloading(false);
                
                // chapterId "1" is the only content type that also broadcasts download-finished
                // with the contentId. A null chapterId does not match here; buildContentIntent
                // later replaces it with "0".
                if ("1".equals(task.chapterId)) {
                    Intent intent = new Intent("action_download_finishcom.zensario.client");
					intent.putExtra("contentID", task.contentId);
                    // The broadcast goes through HttpServiceHelper's stored context, not the one
                    // passed in, and is skipped if that context is null.
                    if (HttpServiceHelper.getContext() != null) {
                        HttpServiceHelper.getContext().sendBroadcast(intent);
                    }
                }
                break;
            case DOWNLOAD_FAIL:
                mStateContentTip = context.getString(R.string.network_error_hint);
                break;
            case DOWNLOAD_PAUSE:
                mStateContentTip = context.getString(R.string.download_stop);
                break;
            case DOWNLOAD_WAIT:
                mStateContentTip = context.getString(R.string.downloading_status_waiting);
                break;
            case DOWNLOAD_STARTING:
                // Starting shows the downloading tip only for a visible task whose chapterId is
                // not "7"; hidden tasks and type 7 get notification_download_1.
                if (task.visible && !"7".equalsIgnoreCase(task.chapterId)) {
                    mStateContentTip = context.getString(R.string.downloading);
                }else{
                	mStateContentTip = context.getString(R.string.notification_download_1);
                }
                DownloadContentController.setDownloading(true);
                break;
            default:
                break;
        }

    	// buildContentIntent may change task.chapterId from null to "0".
    	Intent intent = buildContentIntent(context, downloadState, task);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        StringBuffer sb = new StringBuffer();
        // A cancelled task shows its path with the multi-book text, and the flag is cleared so the
        // next call for this task shows its name again.
        if (task.cancelled) {
        	sb.append(task.path).append(context.getString(R.string.multibooks_download_notification)); 
            	task.cancelled = false;
        } else {
        	String bookName=null;
        	// bookId is used as the name only while downloading is set, and clearing the flag
        	// means later calls fall back to path. The display name from AccountManager is trimmed
        	// and wrapped in 《》, so " Foo " becomes 《Foo》; with no display name only the space and
        	// tip remain.
        	if(task.downloading && task.bookId != null) {
        		
        		bookName = task.bookId;
        		task.downloading = false;
        	} else { 
        		bookName = task.path;
        	}
        	if(null != bookName && AccountManager.getDisplayName(bookName)!=null){
        		sb.append("《").append(AccountManager.getDisplayName(bookName).trim()).append("》");
        	}
        	
            sb.append(" ");
        }
        sb.append(mStateContentTip);
        Notification n = new Notification(
                R.drawable.cmcc_mainmenu_mobilereader_download,
                sb.toString(), System.currentTimeMillis());
        n.setLatestEventInfo(context, context
                .getString(R.string.notification_download), sb.toString(),
                contentIntent);
        n.flags = Notification.FLAG_AUTO_CANCEL;
        DownloadNotifier.postNotification(n, context, type.ordinal());
    }

    /**
     * 创建通知的跳转intent
     * @param context
     * @param downloadState
     * @param task
     * @return
     */
    private static Intent buildContentIntent(Context context, int downloadState, DownloadTask task) {
        Intent intent = new Intent(context, SMS_wakeup.class);
        
        // A null chapterId is written back to the task as "0", which matches no case below and
        // leads to jump_loading.
        if (null == task.chapterId) {
            task.chapterId = "0";
        }
        
        // chapterId must be numeric here; Integer.valueOf throws otherwise.
        int contentType = Integer.valueOf(task.chapterId);
        // Book extras are added only for a finished download; other states get just the jump flag.
        // Types 2 and 6 share one case and both report contentType 2, and type 7 carries only the
        // path and the name.
        if (downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            intent.putExtra("is_download_finish", true);
            intent.putExtra("is_from_notification", true);
            switch (contentType) {
                case 1:
                    intent.putExtra("notification_contentType", 1);
                    intent.putExtra("CONTENT_ID_TAG", task.contentId);
                    intent.putExtra("BOOKNAME_TAG", task.bookId);
                    intent.putExtra("PATH", task.downloadUrl);
                    intent.putExtra("CHAPTER_ID_TAG", task.groupName);
                    intent.putExtra("CHAPTER_NUM_TAG", task.position);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("BIG_LOGO_TAG", task.sourceUrl);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    break;

                case 2:
                case 6:
                    intent.putExtra("notification_contentType", 2);
                    intent.putExtra("BOOKNAME_TAG", task.bookId);
                    intent.putExtra("CONTENT_ID_TAG", task.contentId);
                    intent.putExtra("CHAPTER_ID_TAG", task.groupName);
                    intent.putExtra("CHAPTER_NAME_TAG", task.sortKey);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("BIG_LOGO_TAG", task.sourceUrl);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    intent.putExtra("NotifyFlag", true);
                    break;

                case 3:
                    intent.putExtra("notification_contentType", 3);
                    intent.putExtra("CONTENT_ID_TAG", task.contentId);
                    intent.putExtra("BOOKNAME_TAG", task.bookId);
                    intent.putExtra("CHAPTER_NUM_TAG", task.position);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("BIG_LOGO_TAG", task.sourceUrl);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    break;

                case 7:
                    intent.putExtra("PATH", task.downloadUrl);
                    intent.putExtra("BOOKNAME_TAG", task.bookId);
                    break;
                    
                case 5:
                    intent.putExtra("notification_contentType", 5);
                    intent.putExtra("CONTENT_ID_TAG", task.contentId);
                    intent.putExtra("CHAPTER_ID_TAG", task.groupName);
                    intent.putExtra("CHAPTER_NAME_TAG", task.sortKey);
                    intent.putExtra("CHAPTER_NUM_TAG", task.position);
                    intent.putExtra("BOOKNAME_TAG", task.bookId);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("BIG_LOGO_TAG", task.sourceUrl);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    // groupName is passed as the chapter id and chapterId as the content type.
                    String bookDesc = queryChapterDesc(context, task.contentId,task.groupName, task.chapterId);
                    intent.putExtra("BOOK_DESC_TAG", bookDesc);
                    break;
                    
                default:
                    break;
            }
        }
        
        // Set for every state: type 7 opens the newspaper route, and every other type, including
        // 0, opens the loading route.
        if (contentType == 7) {
            intent.putExtra("jump_newspaper", true);
        } else {
            intent.putExtra("jump_loading", true);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        return intent;
    }
    
    /**
     * Returns the desc column of the first row in ChapterDescProvider matching the content id,
     * chapter id and type. It returns an empty string when the cursor is null or has no rows, and
     * the cursor is closed either way.
     */
    public static String queryChapterDesc(Context context, String contentId, String chapterId, String type){
        String desc = "";
        Uri uri = ChapterDescProvider.CONTENT_URI;
        String[] columns = new String[] {"desc"};
        String where = "content_id=? and chapter_id=? and content_type=?";
        // String.valueOf turns a null argument into the text "null", so a null id is matched
        // literally.
        String[] whereArgs = new String[] {String.valueOf(contentId), String.valueOf(chapterId), String.valueOf(type)};
        Cursor cursor = context.getContentResolver().query(uri, columns, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                desc = cursor.getString(cursor.getColumnIndex("desc"));
            }
            cursor.close();
        }
       return desc;
    }
}
