/*
 * Records each step of the SMS login flow as XML on external storage and hands the file to
 * SmsLoginInfoAckPresenter for reporting. createLogFile writes a request header into a new file.
 * writeLoginXml appends one SmsLoginInfo element built from SmsLoginManager's current state.
 * resendLoginLog sends the file unless a login happened within the last minute. logFilePath is
 * shared mutable state: createLogFile and resetLogPath change it, while writeLoginXml,
 * deleteLogFile and resendLoginLog always use the default file name.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Xml;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.presenter.SmsLoginInfoAckPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TextFileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 重要保存短信登录流程数据
 *
 */

public class SmsLoginLogger {
    /**
     * Directory on external storage shared by every log file here. createLogFile creates it when
     * it is missing.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CMReaderLog/";
    /**
     * Target of writeLog. It starts at the default file, createLogFile(true) switches it, and
     * resetLogPath switches it back.
     */
    public static String logFilePath = logDir + "smsDirectloginAck.xml";
    /**
     * Set true when resendLoginLog finds a login less than a minute old, and set false again once
     * a report request is made.
     */
    public static boolean isRecentLogin = false;

    private static StringBuilder logBuilder = null;

    public static void createLogFile(boolean create) {
        // Missing directories are created first, so the file below can be created even on first
        // use.
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        File f = null;
        // With create true, logFilePath moves to the numbered file and stays there until
        // resetLogPath runs.
        if (create) {
            logFilePath = logDir + "smsDirectloginAck001.xml";
            f = new File(logFilePath);
        } else {
            f = new File(logFilePath);
        }

        // The header is written only when the file is new, so repeated calls on an existing file
        // never duplicate it. If creation fails, the error is logged and no header is written.
        if (!f.exists()) {
            try {
                f.createNewFile();
                StringBuilder strbuffer = new StringBuilder(100);
                strbuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                // The header opens Request, SmsLoginInfoAckReq and SmsLoginInfoList without
                // closing them, so records appended afterwards sit inside the list.
                strbuffer.append("<Request>");
                strbuffer.append("<SmsLoginInfoAckReq>");
                strbuffer.append("<SmsLoginInfoList>");
                writeLog(strbuffer.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Appends the raw text to whatever file logFilePath names at the time of the call.
     */
    public static void writeLog(String log) {
        TextFileUtil.appendFile(logFilePath, log);
    }

    public static void resetLogPath() {
        logFilePath = logDir + "smsDirectloginAck.xml";
    }

    /**
     * Deletes only the default file, whatever logFilePath currently points at.
     */
    public static void deleteLogFile() {
        File f = new File(logDir + "smsDirectloginAck.xml");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Returns true only when the whole record was written. Failing to open the file returns false
     * before anything is written.
     */
    public static boolean writeLoginXml() {
        boolean ret = true;

        XmlSerializer serializer = Xml.newSerializer();
        FileWriter writer = null;

        try {
            // The file is opened in append mode and the serializer never gets startDocument. Each
            // call therefore adds one SmsLoginInfo element after the existing content, with no new
            // XML declaration.
            writer = new FileWriter(logDir + "smsDirectloginAck.xml", true);
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The record lists the login type, id and start time. Then come ComInfo from
            // getDeviceInfo, SendSms from getCodeInfo, GenToken from getSendInfo and LoginAuth
            // from getVerifyInfo, in that order.
            serializer.startTag(null, "SmsLoginInfo");

            serializer.startTag(null, "opName");
            serializer.text(SmsLoginManager.getInstance().getLoginType());
            serializer.endTag(null, "opName");

            serializer.startTag(null, "transId");
            serializer.text(SmsLoginManager.getInstance().getLoginId());
            serializer.endTag(null, "transId");

            serializer.startTag(null, "loginSTime");
            serializer.text(SmsLoginManager.getInstance().getLastSendTime());
            serializer.endTag(null, "loginSTime");

            serializer.startTag(null, "ComInfo");

            serializer.startTag(null, "version");
            serializer.text(SmsLoginManager.getInstance().getDeviceInfo().getVersion());
            serializer.endTag(null, "version");


            serializer.startTag(null, "channelId");
            serializer.text(SmsLoginManager.getInstance().getDeviceInfo().getChannelId());
            serializer.endTag(null, "channelId");


            serializer.startTag(null, "userAgent");
            serializer.text(SmsLoginManager.getInstance().getDeviceInfo().getUserAgent());
            serializer.endTag(null, "userAgent");


            serializer.startTag(null, "bearType");
            serializer.text(SmsLoginManager.getInstance().getDeviceInfo().getBearType());
            serializer.endTag(null, "bearType");

            serializer.startTag(null, "accessPoint");
            serializer.text(SmsLoginManager.getInstance().getDeviceInfo().getAccessPoint());
            serializer.endTag(null, "accessPoint");

            serializer.endTag(null, "ComInfo");

            serializer.flush();


            serializer.startTag(null, "SendSms");

            serializer.startTag(null, "msisdn");
            serializer.text(SmsLoginManager.getInstance().getCodeInfo().getMsisdn());
            serializer.endTag(null, "msisdn");


            serializer.startTag(null, "connCode");
            serializer.text(SmsLoginManager.getInstance().getCodeInfo().getConnCode());
            serializer.endTag(null, "connCode");


            serializer.startTag(null, "content");
            serializer.text(SmsLoginManager.getInstance().getCodeInfo().getContent());
            serializer.endTag(null, "content");

            serializer.startTag(null, "sendtime1");
            serializer.text(SmsLoginManager.getInstance().getCodeInfo().getSendTime());
            serializer.endTag(null, "sendtime1");

            serializer.startTag(null, "resCode1");
            serializer.text(SmsLoginManager.getInstance().getCodeInfo().getResCode());
            serializer.endTag(null, "resCode1");

            serializer.endTag(null, "SendSms");

            serializer.startTag(null, "GenToken");

            serializer.startTag(null, "reqNum");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getReqNum());
            serializer.endTag(null, "reqNum");


            serializer.startTag(null, "sendtime2");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getSendTime());
            serializer.endTag(null, "sendtime2");


            serializer.startTag(null, "random");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getRandom());
            serializer.endTag(null, "random");

            serializer.startTag(null, "simsi");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getSimsi());
            serializer.endTag(null, "simsi");

            serializer.startTag(null, "resCode2");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getResCode());
            serializer.endTag(null, "resCode2");

            serializer.startTag(null, "errCode2");
            serializer.text(SmsLoginManager.getInstance().getSendInfo().getErrCode());
            serializer.endTag(null, "errCode2");


            serializer.endTag(null, "GenToken");

            serializer.flush();


            serializer.startTag(null, "LoginAuth");

            serializer.startTag(null, "isSend");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getIsSend());
            serializer.endTag(null, "isSend");


            serializer.startTag(null, "sendtime3");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getSendTime());
            serializer.endTag(null, "sendtime3");


            serializer.startTag(null, "loginETime");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getLoginEndTime());
            serializer.endTag(null, "loginETime");


            serializer.startTag(null, "logintype");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getLoginType());
            serializer.endTag(null, "logintype");

            serializer.startTag(null, "resCode3");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getResCode());
            serializer.endTag(null, "resCode3");

            serializer.startTag(null, "errCode3");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getErrCode());
            serializer.endTag(null, "errCode3");


            serializer.endTag(null, "LoginAuth");

            serializer.endTag(null, "SmsLoginInfo");

            serializer.flush();
            writer.flush();
            writer.close();

        } catch (IllegalArgumentException e) {
            // Any failure while building or writing the record is logged and makes the method
            // return false. The catch blocks run from the specific exception types to the general
            // one.
            e.printStackTrace();
            ret = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 上报短信登录流程信息
     */
    public static void resendLoginLog(Context context, Handler handler) {
        // Reports are skipped for one minute after the last login time kept by HttpServiceManager.
        long currentTimer = System.currentTimeMillis();
        Logger.error("janedoe", "currentTimer:" + currentTimer);

        // Example: a login 30000 ms ago gives 30000 < 60000, so only isRecentLogin is set and the
        // file is kept for a later call.
        if (currentTimer - HttpServiceManager.getInstance().lastLoginTime < DateUtils.MINUTE_IN_MILLIS) {
            isRecentLogin = true;
        } else {
            File smsLogInfo = new File(SmsLoginLogger.logDir + "smsDirectloginAck.xml");
            // If the default file is missing, nothing happens and isRecentLogin keeps its previous
            // value.
            if (smsLogInfo.exists()) {
                if (smsLogInfo.length() < 200) {   // <200 代表文件只有头的时候， 直接删除这个文件
                    smsLogInfo.delete();
                } else {
                    // The request goes through SmsLoginInfoAckPresenter with the caller's handler.
                    // The file is not deleted here.
                    new SmsLoginInfoAckPresenter(context, handler).request();
                    isRecentLogin = false;
                }
            }
        }
    }

}
