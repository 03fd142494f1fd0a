/*
 * DownloadNotifier uses these ordinals as notification ids and request codes, so reordering
 * changes them.
 */
package com.obletec.bplusc.reader.recentlyread;

public enum NotificationType {
    NOTIFICATION_DOWNLOAD,      // 通知－下载进度
    NOTIFICATION_MYSPACEMESSAGE,// 通知－消息
    NOTIFICATION_MYSPACERESERVE,
    NOTIFICATION_DOWNLOAD_PLUGIN;  // 通知－插件下载进度
}
