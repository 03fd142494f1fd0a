/*
 * Sends error, warning, info and debug log entries to TrackLog through one shared LogTracker. The
 * four public log methods return early unless this instance's debugEnabled is true and the context
 * is non-null, then pass their level to writeLog. writeLog attaches a UserInfo built from the
 * inherited userId, the stored phone number and the account name. It adds interface details when a
 * ReportInfo is given and catches any failure, so callers are never interrupted.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.belratix.mandroid.TrackLog;
import com.belratix.mandroid.info.InterfaceInfo;
import com.belratix.mandroid.info.UserInfo;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;

/**
 * 日志信息管理类
 * 
 */
public class LogTracker extends BaseTracker {

    private static LogTracker instance = null;

    private String phoneNum;// 手机帐号

    private String accountName;// 帐号名

    private final String tag = "CMTrackLog";

    private LogTracker() {
        // The phone number is read once, when the single instance is built, and is not refreshed
        // afterwards.
        this.phoneNum = HttpServiceManager.getInstance().getPhoneNumber(context);
        AppLog.debug(tag, "phoneNum:" + this.phoneNum);
    }

    public static LogTracker getInstance() {
        // Created lazily; the second check under the class lock keeps two threads from each
        // building an instance.
        if (null == instance) {
            synchronized (LogTracker.class) {
                if (null == instance) {
                    instance = new LogTracker();
                }
            }
        }
        return instance;
    }

    public void setAccountName(String accountName) {
        // The name is included in every later log entry until clearAccountName sets it to null.
        this.accountName = accountName;
    }

    public void clearAccountName() {
        this.accountName = null;
    }

    /**
     * 错误日志记录
     * 
     * @param context
     * @param errorInfo
     * @param reportInfo
     * @param t
     */
    public void logError(Context context, ErrorInfo errorInfo, ReportInfo reportInfo, Throwable t) {
        // Gated by debugEnabled alone, unlike AnalyticsTracker, which checks the static enabled
        // flag.
        if (!debugEnabled || context == null) {
            return;
        }
        // An error entry carries the throwable and no text; the other levels carry text and no
        // throwable.
        writeLog(context, LogType.CM_ERROR, errorInfo, reportInfo, null, t);
    }

    /**
     * 警告日志记录
     * 
     * @param context
     * @param errorInfo
     * @param reportInfo
     * @param logInfo
     */
    public void logWarn(Context context, ErrorInfo errorInfo, ReportInfo reportInfo, String logInfo) {
        if (!debugEnabled || context == null) {
            return;
        }
        writeLog(context, LogType.CM_WARN, errorInfo, reportInfo, logInfo, null);
    }

    /**
     * 信息日志记录
     * 
     * @param context
     * @param errorInfo
     * @param reportInfo
     * @param logInfo
     */
    public void logInfo(Context context, ErrorInfo errorInfo, ReportInfo reportInfo, String logInfo) {
        if (!debugEnabled || context == null) {
            return;
        }
        writeLog(context, LogType.CM_INFO, errorInfo, reportInfo, logInfo, null);
    }

    /**
     * 调试日志记录
     * 
     * @param context
     * @param errorInfo
     * @param reportInfo
     * @param logInfo
     */
    public void logDebug(Context context, ErrorInfo errorInfo, ReportInfo reportInfo, String logInfo) {
        if (!debugEnabled || context == null) {
            return;
        }
        writeLog(context, LogType.CM_DEBUG, errorInfo, reportInfo, logInfo, null);
    }

    /**
     * 日志记录
     * 
     * @param context
     * @param logType
     * @param errorInfo
     * @param reportInfo
     * @param logInfo
     * @param t
     */
    private void writeLog(Context context, LogType logType, ErrorInfo errorInfo, ReportInfo reportInfo, String logInfo, Throwable t) {
        try {
            UserInfo userInfo = new UserInfo(this.userId, this.phoneNum, this.accountName);
            // Stays null when no ReportInfo is given, and TrackLog then receives that null.
            InterfaceInfo interfaceInfo = null;
            if (reportInfo != null) {
            	interfaceInfo = new InterfaceInfo(reportInfo.interfaceName, reportInfo.interfaceParams, reportInfo.retCode);            	
            }
            // The four public methods never reach the default branch, since each passes one of the
            // listed cases; the default would log at debug level.
            switch (logType) {
            case CM_ERROR:
            	// errorInfo is read without a null check, so a null errorInfo throws here; the
            	// catch below logs it and nothing is sent.
            	TrackLog.logError(context, errorInfo.source, errorInfo.errorCode, userInfo, errorInfo.url, interfaceInfo, t);
                break;
            case CM_WARN:
				TrackLog.logWarn(context, errorInfo.source, errorInfo.errorCode, userInfo, errorInfo.url, interfaceInfo, logInfo);
                break;
            case CM_INFO:
            	TrackLog.logInfo(context, errorInfo.source, errorInfo.errorCode, userInfo, errorInfo.url, interfaceInfo, logInfo);
                break;
            case CM_DEBUG:
				TrackLog.logDebug(context, errorInfo.source, errorInfo.errorCode, userInfo, errorInfo.url, interfaceInfo, logInfo);
                break;
            default:
				TrackLog.logDebug(context, errorInfo.source, errorInfo.errorCode, userInfo, errorInfo.url, interfaceInfo, logInfo);
            }
            // These debug lines run only after the TrackLog call returns without throwing.
            AppLog.debug(tag, logType + "(type:" + errorInfo.source + ",errorCode:" + errorInfo.errorCode + ",url:" + errorInfo.url);
            AppLog.debug(tag, "," + userInfo.getUid() + "," + userInfo.getAccountName() + "," + userInfo.getPhoneNumber());
            AppLog.debug(tag, ",userid:" + userInfo.getUid() + ",accountName:" + userInfo.getAccountName() + ",phoneNum:" + userInfo.getPhoneNumber());
            if (reportInfo != null) {
                AppLog.debug(tag, ",interfaceName:" + reportInfo.interfaceName + ",mInterfaceParams:" + reportInfo.interfaceParams + ",mRetCode:" + reportInfo.retCode + ")");
            }
        } catch (Exception ex) {
            AppLog.debug(tag, "writeLog exception");
            ex.printStackTrace();
        }
    }
}
