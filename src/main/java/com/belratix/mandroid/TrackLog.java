/*
 * Routes application log messages into the tracking pipeline. Each level method checks
 * initialization and shouldSend, then compares the configured log level from ConfigHandle with its
 * own LogLevel number. When the check passes, writeLog builds an ACT_LOG_EVENT record whose extra
 * data holds the message, the caller's user and interface details, and device readings. It then
 * starts and at once ends that record through BehaviorHandle. Because of the threshold, a
 * configured level of 3 lets error, warn and info messages through but drops debug.
 */
package com.belratix.mandroid;

import android.content.Context;

import com.belratix.mandroid.exception.TrackException;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.SignalStrengthListener;
import com.belratix.mandroid.info.InterfaceInfo;
import com.belratix.mandroid.info.UserInfo;
import com.belratix.mandroid.model.BehaviorRecord;
import com.belratix.mandroid.monitor.StatusPoller;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

public class TrackLog {

    /**
     * Sends the throwable's class name as the message and its stack-trace text as Detail. A null
     * throwable gives the literal "null" as the class name.
     */
    public static void logError(Context context, String logType, String errorCode, UserInfo ui, String pageInfo, InterfaceInfo ii, Throwable t){

        try {

            Track.checkInitialized();

            if (!Track.shouldSend()) {

                return;
            }

            // The >= test lets ERROR through for any configured level of 1 or more; a configured 0
            // (CLOSE) blocks it.
            if (ConfigHandle.getLogLevel() >= LogLevel.ERROR.getLevel()) {

                String errorClassName = "null";
                if (t != null) {

                    errorClassName = t.getClass().getName();
                }
                writeLog(LogLevel.ERROR.getLevel(), context, logType, errorCode, ui, pageInfo, ii, errorClassName, TrackException.stackTraceToString(t));
            }
        } catch (Throwable te) {

            DebugLog.log("TrackLog.e()发生异常" + te);
        }
    }

    public static void logInfo(Context context, String logType, String errorCode, UserInfo ui, String pageInfo, InterfaceInfo ii, String logInfo){

        try {

            Track.checkInitialized();
            if (!Track.shouldSend()) {

                return;
            }
            if (ConfigHandle.getLogLevel() >= LogLevel.INFO.getLevel()) {

                // The info, warn and debug paths pass an empty detail, so only errors carry a
                // Detail value.
                writeLog(LogLevel.INFO.getLevel(), context, logType, errorCode, ui, pageInfo, ii, logInfo, "");
            }
        } catch (Throwable te) {

            DebugLog.log("TrackLog.i()发生异常" + te);
        }
    }

    public static void logWarn(Context context, String logType, String errorCode, UserInfo ui, String pageInfo, InterfaceInfo ii, String logWarn){
        try {
            Track.checkInitialized();
            if (!Track.shouldSend()) {

                return;
            }

            if (ConfigHandle.getLogLevel() >= LogLevel.WARN.getLevel()) {
                writeLog(LogLevel.WARN.getLevel(), context, logType,errorCode, ui, pageInfo, ii, logWarn, "");
            }
        } catch (Throwable te) {
            DebugLog.log("TrackLog.w()发生异常" + te);
        }
    }

    public static void logDebug(Context context, String logType, String errorCode, UserInfo ui, String pageInfo, InterfaceInfo ii, String logDebug){
        try {
            Track.checkInitialized();
            if (!Track.shouldSend()) {
                return;
            }
            if (ConfigHandle.getLogLevel() >= LogLevel.DEBUG.getLevel()) {

                writeLog(LogLevel.DEBUG.getLevel(), context, logType, errorCode, ui, pageInfo, ii, logDebug, "");
            }
        } catch (Throwable te) {
            DebugLog.log("TrackLog.d()发生异常" + te);
        }
    }

    /**
     * Every text argument that can be null is first replaced with an empty string, so the comma
     * replacements below never see null.
     */
    private static void writeLog(int logLevel,Context context, String logType, String errorCode, UserInfo ui, String pageInfo, InterfaceInfo ii, String msg, String detail) {

        String levelName = "";
        BehaviorRecord record = new BehaviorRecord(context, "ACT_LOG_EVENT");

        if (msg == null) {

            msg = "";
        }
        if (logType == null) {

            logType = "";
        }

        if (errorCode == null) {

            errorCode = "";
        }

        if (pageInfo == null) {

            pageInfo = "";
        }

        if (detail == null) {

            detail = "";
        }


        // A level outside 1 to 4 leaves levelName empty, which stores the message under an empty
        // key. The four public methods only pass 1 to 4.
        if (logLevel == LogLevel.ERROR.getLevel()) {
            levelName = "Error";
        } else if (logLevel == LogLevel.WARN.getLevel()) {
            levelName = "Warning";
        } else if (logLevel == LogLevel.INFO.getLevel()) {
            levelName = "Info";
        }else if (logLevel == LogLevel.DEBUG.getLevel()) {
            levelName = "Debug";
        }

        // Commas are replaced because the record fields are comma separated.
        record.getExtraData().put(levelName, msg.replace(",", "~"));
        record.getExtraData().put("Detail", detail.replace(",", "~"));
        record.getExtraData().put("LogLevel", String.valueOf(logLevel));
        record.getExtraData().put("LogType", logType.replace(",", "~"));
        record.getExtraData().put("ErrorCode", errorCode.replace(",", "~"));

        // When user info is missing, Uid, PhoneNumber and AccountName are still written as empty
        // strings, so every log record carries the same keys. The interface block below follows
        // the same rule.
        if(ui!=null){

            String uid=ui.getUid();
            String PhoneNumber=ui.getPhoneNumber();
            String AccountName=ui.getAccountName();

            if (uid == null) {

                uid = "";
            }
            if (PhoneNumber == null) {

                PhoneNumber = "";
            }
            if (AccountName == null) {

                AccountName = "";
            }

            uid=uid.replace(",", "~");
            PhoneNumber=PhoneNumber.replace(",", "~");
            AccountName=AccountName.replace(",", "~");

            record.getExtraData().put("Uid", uid);
            record.getExtraData().put("PhoneNumber", PhoneNumber);
            record.getExtraData().put("AccountName", AccountName);

        }else{
            record.getExtraData().put("Uid", "");
            record.getExtraData().put("PhoneNumber", "");
            record.getExtraData().put("AccountName", "");
        }

        // PageInfo is the only caller text stored without replacing commas.
        record.getExtraData().put("PageInfo", pageInfo);

        if(ii!=null){

            String interfaceName=ii.getInterfaceName();
            String interfaceInputPara=ii.getInterfaceInputPara();
            String interfaceRSPCode=ii.getInterfaceRspCode();

            if (interfaceName == null) {
                interfaceName = "";
            }
            if (interfaceInputPara == null) {
                interfaceInputPara = "";
            }
            if (interfaceRSPCode == null) {
                interfaceRSPCode = "";
            }

            interfaceName=interfaceName.replace(",", "~");
            interfaceInputPara=interfaceInputPara.replace(",", "~");
            interfaceRSPCode=interfaceRSPCode.replace(",", "~");

            record.getExtraData().put("InterfaceName", interfaceName);
            record.getExtraData().put("InterfaceInputPara", interfaceInputPara);
            record.getExtraData().put("InterfaceRSPCode", interfaceRSPCode);

        }else{
            record.getExtraData().put("InterfaceName", "");
            record.getExtraData().put("InterfaceInputPara", "");
            record.getExtraData().put("InterfaceRSPCode", "");
        }

        // Device readings are taken at write time, so each record reflects the state when the log
        // call ran.
        record.getExtraData().put("IMSI", AndroidUtils.getImsi(context));
        record.getExtraData().put("SignalStrength", String.valueOf(SignalStrengthListener.getSignalStrength(context)));
        record.getExtraData().put("CPUUtility", StatusPoller.getValue());
        record.getExtraData().put("MemroyLeft", AndroidUtils.getMemoryLeft(context));
        record.getExtraData().put("Powerlevel", String.valueOf(AndroidUtils.getPowerLevel(context)));

        BehaviorHandle handle=   BehaviorHandle.getInstance(context);
        // Starting and at once ending the record under the ACT_LOG_EVENT id makes the log an
        // instant behavior record, as Track.trackEvent does.
        handle.startBehavior(record);
        handle.endBehavior(context, "ACT_LOG_EVENT", "");
    }

}
