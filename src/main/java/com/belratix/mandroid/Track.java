/*
 * Static entry point of the tracking library. init must finish once before any other tracking
 * call; after that, each event, lifecycle and crash-report method runs the same checks. It checks
 * initialization, asks shouldSend, and tests a per-feature ConfigHandle flag before building a
 * BehaviorRecord and handing it to BehaviorHandle. init resolves and saves a device uuid, reads
 * SEND_MODE and the target root from the config, starts the sender and poller threads, and
 * registers a connectivity receiver. All state is static and shared by every caller. shouldSend
 * re-reads SEND_MODE on each call, so a config change applies without a new init.
 */
package com.belratix.mandroid;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.CrashHandler;
import com.belratix.mandroid.handle.SignalStrengthListener;
import com.belratix.mandroid.model.BehaviorRecord;
import com.belratix.mandroid.send.AppForegroundThread;
import com.belratix.mandroid.send.BehSendThread;
import com.belratix.mandroid.send.SendOfflineThread;
import com.belratix.mandroid.monitor.CacheSendTask;
import com.belratix.mandroid.monitor.StatusPoller;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only a private constructor exists, so all use goes through the static members.
 */
public class Track extends TObject {

    /**
     * Set by setPageName and reset to null by clearPageName; it is null until the first set.
     */
    private static String pageName;
    /**
     * Resolved once by init; it stays null until init reaches the uuid step.
     */
    private static String uuid;
    private static Map cache = new ConcurrentHashMap();
    private static Context appContext = null;

    /**
     * Holds the last parsed SEND_MODE. init first sets 3, and shouldSend overwrites it on each
     * call when the config holds a number. Mode 5 blocks sending, and mode 4 together with
     * MANA_MANUAL "2" starts the offline WIFI sender.
     */
    private static int sendMode = 0;
    private static String libVersion = "Lib-v-1.0.8.2";

    private static ConfigHandle configHandle = null;

    private Track(){}

    public static String getPageName(){
        return pageName;
    }

    public static String getUuid(){return uuid;}

    public static String getLibVersion(Context context){
        return libVersion;
    }

    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean b) {
        logEnabled = b;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    private static boolean behaviorEnabled = true;

    private static boolean errorEnabled = true;

    public static boolean isDataEnabled() {
        return dataEnabled;
    }

    private static boolean dataEnabled = true;

    public static void setBehaviorEnabled(boolean b) {

        behaviorEnabled = b;
    }

    public static void setErrorEnabled(boolean b) {

        errorEnabled = b;
    }

    public static boolean isBehaviorEnabled() {
        return behaviorEnabled;
    }

    public static boolean isErrorEnabled() {
        return errorEnabled;
    }

    public static String getTargetUrl() {
        return targetUrl;
    }

    /**
     * The tracking, lifecycle, crash-report, flush and shouldSend methods all begin with this
     * guard. The bare RuntimeException it throws is caught by each caller's own Throwable handler,
     * so a call made before init becomes a logged no-op.
     */
    public static void checkInitialized() {
        if (!initialized) {
            DebugLog.log("MATrack has not initialized! Please invoke Track.init(Context context) first!");
            throw new RuntimeException();
        }
    }

    private static SignalStrengthListener signalListener = null;

    private static NetInfoBroadcastReceiver netReceiver = null;

    /**
     * Obtained in init; onResume and onPause check it together with signalListener before changing
     * the listening mode.
     */
    private static TelephonyManager telephonyManager = null;

    private static IntentFilter netFilter = null;

    private static String targetUrl = "http://www.tracking.example/";

    /**
     * init sets this only as its last step. Any exception earlier in init leaves it false, and a
     * later init call then runs the whole sequence again.
     */
    private static boolean initialized = false;

    /**
     * Cleared by disableSending, and nothing in this class sets it back to true. Once it is
     * cleared, shouldSend returns false for the rest of the process.
     */
    private static boolean sendEnabled = true;

    /**
     * Synchronized on the class so two concurrent callers cannot both pass the initialized check
     * and start duplicate threads. A call after a successful init only logs and returns.
     */
    public synchronized static void init(Context context) {
        try {

            if (initialized) {

                DebugLog.log("MATrack has already initialized.");

                return;
            }

            //--<Load start config.>---------------------------------------------------------------
            DebugLog.log("MATrack initializing......");
            try {
                if (context != null) {

                    appContext = context;
                }
                // A saved uuid is reused only if it is non-null, not the text "null", and at least
                // 10 characters long. Otherwise the device id is tried, and it needs more than 10
                // characters and must not be "null" or "Unknown"; failing that, a new uuid is
                // created. For example, a 10-character saved uuid is accepted, while a
                // 10-character device id is rejected. Whichever value is chosen is saved, so the
                // next init takes the first branch.
                String curUuid = AndroidUtils.getSavedUuid(context);
                if (curUuid != null && !curUuid.equalsIgnoreCase("null") && curUuid.length() >= 10) {
                    uuid = curUuid;
                } else {
                    String oldUuid = AndroidUtils.getDeviceId(context);
                    if (oldUuid == null || oldUuid.equalsIgnoreCase("null") || oldUuid.length() <= 0xA || oldUuid.equals("Unknown")) {
                        uuid = AndroidUtils.createUuid(context);
                        AndroidUtils.saveUuid(context, uuid);
                    } else {
                        AndroidUtils.saveUuid(context, oldUuid);
                        uuid = oldUuid;
                    }
                }
            } catch (Throwable e) {
                DebugLog.log("error when proc uuid.");
                // A uuid failure ends init before initialized is set, so no threads start and
                // every guarded call keeps throwing.
                return;
            }
            if (context != null) {
                // The SEND_MODE, BEH_SEND_TARGET_ROOT and MANA_MANUAL lookups below all read from
                // this handle.
                configHandle = ConfigHandle.refreshInstance(context);
            }
            // Default send mode, used when the config has no valid SEND_MODE.
            sendMode = 3;
            try {
                String sendModeStr = configHandle.getConfig("SEND_MODE");
                if (sendModeStr != null && !sendModeStr.equalsIgnoreCase("null")) {
                    // A non-numeric value throws NumberFormatException, which is caught here, so
                    // sendMode stays 3. For example, "abc" leaves 3, while "4" gives 4.
                    sendMode = Integer.parseInt(sendModeStr);
                }
            } catch (Throwable ex) {
                DebugLog.logWithError("load send mode failed, and set wifi send default", ex);
            }
            // Replaces the default targetUrl with the configured one when the config has a value.
            String targetRoot = configHandle.getConfig("BEH_SEND_TARGET_ROOT");
            if (targetRoot != null) {
                targetUrl = targetRoot;
            }

            //--<Init listener and basic objects.>-------------------------------------------------
            AppForegroundThread foregroundThread = AppForegroundThread.getInstance(context);
            // prepare runs on every init pass, but the instance is started on a new thread only
            // when isRunning reports false.
            AppForegroundThread.prepare();
            if (!foregroundThread.isRunning()) {
                new Thread(AppForegroundThread.getInstance(context)).start();
            }

            // The offline WIFI sender starts only when MANA_MANUAL is "2" and sendMode is 4; a
            // missing MANA_MANUAL skips it.
            if (String.valueOf(2).equalsIgnoreCase(configHandle.getConfig("MANA_MANUAL"))) {

                if (sendMode == 4) {

                    new Thread(new SendOfflineThread(context, "WIFI")).start();
                }
            }
            // These three threads start on every init pass that gets this far. If a later step
            // throws, initialized stays false, and a retried init starts them again.
            new Thread(new BehSendThread(context)).start();
            new Thread(CacheSendTask.getInstance(context)).start();
            new Thread(StatusPoller.getInstance(context)).start();

            signalListener = new SignalStrengthListener();

            netReceiver = new NetInfoBroadcastReceiver();
            netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the passed context. The telephony manager is only
            // fetched here, and signal listening starts in onResume.
            context.registerReceiver(netReceiver, netFilter);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            initialized = true;
        } catch (Throwable e) {
            DebugLog.logWithError("init error.", e);
        }
    }



    public static void setPageName(String name){
        pageName = name;
    }

    public static void clearPageName(){
        pageName = null;
    }

    /**
     * Installs CrashHandler as the process-wide default uncaught-exception handler. It is skipped
     * when sending is off or flag 12 is "0".
     */
    public static void enableCrashReport(Context context){

        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(ConfigHandle.getFlag12().equals("0"))
                return;
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler("ACC_ExCEPTION", context));
        } catch (Throwable t) {
            DebugLog.log("onError捕获应用系统错误" + t);
        }

    }

    /**
     * Starts the ACT_USEAGE behavior that onPause ends, so the two calls are meant as a pair.
     * Signal-strength listening is switched on here and off in onPause. A failure while
     * registering the listener is swallowed, so the record is still started.
     */
    public static void onResume(Context context){

        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(context==null)
                return;
            // Flag 0 gates both onResume and onPause, so turning it off disables the usage pair
            // together.
            if(ConfigHandle.getFlag0().equals("0"))
                return;
            try {
                if (telephonyManager != null && signalListener != null)
                    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } catch (Throwable t) {
            }
            BehaviorRecord record = new BehaviorRecord(context, "ACT_USEAGE");
            BehaviorHandle.getInstance(context).startBehavior(record);
        } catch (Throwable t) {
            DebugLog.log("onResume出现异常" + t);
        }
    }

    public static void onPause(Context context){
        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(context==null)
                return;
            if(ConfigHandle.getFlag0().equals("0"))
                return;
            // The record is ended with an empty sort key before the signal listener is stopped.
            BehaviorHandle.getInstance(context).endBehavior(context, "ACT_USEAGE", "");
            try {
                if (telephonyManager != null && signalListener != null)
                    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            } catch (Throwable t) {
            }
        } catch (Throwable t) {
            DebugLog.log("onPause出现异常" + t);
        }
    }

    /**
     * Records an instant event: the record is started and at once ended with eventId and action.
     * This path is gated by flag 3.
     */
    public static void trackEvent(Context context, String eventId, String action, String sortKey, String keyName, String object, String objectName, String keyWords, String pageName){
        try {

            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(ConfigHandle.getFlag3().equals("0"))
                return;
            BehaviorRecord record=new BehaviorRecord(
                    context,eventId
                    ,action
                    ,sortKey
                    ,keyName
                    ,objectName
                    ,object
                    , pageName
                    ,keyWords);
            BehaviorHandle behHandle=BehaviorHandle.getInstance(context);
            behHandle.startBehavior(record);
            behHandle.endBehavior(context,eventId,action);
        } catch (Throwable t) {
            DebugLog.log("瞬间自定义事件出现异常：" + t);
        }
    }

    /**
     * Follows the same start-then-end pattern as trackEvent, but also attaches params and is gated
     * by flag 6.
     */
    public static void trackEventWithParams(Context context, String eventId, String action, Map params, String sortKey, String keyName, String object, String objectName, String keyWords, String pageName){
        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(ConfigHandle.getFlag6().equals("0"))
                return;
            BehaviorRecord record=new BehaviorRecord(
                    context,eventId
                    ,action
                    ,params
                    ,sortKey
                    ,keyName
                    ,objectName
                    ,object
                    ,pageName
                    ,keyWords
                    ,object);
            BehaviorHandle behHandle=BehaviorHandle.getInstance(context);
            behHandle.startBehavior(record);
            behHandle.endBehavior(context,eventId,action);
        } catch (Throwable t) {
            DebugLog.log("带附加数据的瞬间事件出现异常：" + t);
        }
    }

    /**
     * Only starts the record; trackDurationEventEnd ends it later. Both share flag 7, so turning
     * that flag off stops starts and ends together.
     */
    public static void trackDurationEventStart(Context context, String eventId, String action, Map params, String sortKey, String keyName, String object, String objectName, String keyWords, String pageName){
        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(ConfigHandle.getFlag7().equals("0"))
                return;
            BehaviorRecord record=new BehaviorRecord(
                    context,eventId
                    ,action
                    ,params
                    ,sortKey
                    ,keyName
                    ,objectName
                    ,object
                    ,pageName
                    ,keyWords
                    ,object);
            BehaviorHandle behHandle=BehaviorHandle.getInstance(context);
            behHandle.startBehavior(record);
        } catch (Throwable t) {
            DebugLog.log("带附加数据和时长监测功能的事件开始出现异常：" + t);
        }
    }

    public static void trackDurationEventEnd(Context context, String objectName, String sortKey){
        try {
            checkInitialized();
            if (!shouldSend()) {
                return;
            }
            if(ConfigHandle.getFlag7().equals("0"))
                return;
            BehaviorHandle behHandle=BehaviorHandle.getInstance(context);
            // Passes objectName and sortKey in the two positions where the instant events pass
            // eventId and action.
            behHandle.endBehavior(context,objectName,sortKey);
        } catch (Throwable t) {
            DebugLog.log("带附加数据和时长监测功能的事件结束出现异常：" + t);
        }
    }

    /**
     * Synchronized on the class like init. After this call, shouldSend returns false for every
     * later call.
     */
    public synchronized static void disableSending() {

        sendEnabled = false;
    }

    /**
     * Does not consult shouldSend, so the ALL-mode offline sender thread starts even after
     * disableSending or with SEND_MODE 5. Only a missing init or a null context stops it.
     */
    public static void flushAll(Context context){

        try {

            checkInitialized();

            if (context != null) {
                new Thread(new SendOfflineThread(context, "ALL")).start();
            }

        } catch (Throwable t) {
            DebugLog.log("" + t);
        }
    }

    /**
     * Re-reads SEND_MODE on each call, and a non-numeric value keeps the previous sendMode. It
     * returns false for mode 5 and otherwise returns sendEnabled; for example, "3" with sending
     * enabled gives true. Before init, checkInitialized throws and the outer catch returns false.
     */
    public static boolean shouldSend() {

        try {
            checkInitialized();
            if (!initialized) {
                return false;
            }

            try {
                String sendModeStr = configHandle.getConfig("SEND_MODE");
                if (sendModeStr != null && !sendModeStr.equalsIgnoreCase("null")) {
                    sendMode = Integer.parseInt(sendModeStr);
                }
            } catch (NumberFormatException ne) {
                DebugLog.logException(ne);
            }
            // Send mode 5 turns sending off.
            if (sendMode == 5) {
                return false;
            }

            return sendEnabled;
        } catch (Throwable t) {
            DebugLog.log("判断是否应该发送行为出现异常" + t);
            t.printStackTrace();
            return false;
        }
    }
}
