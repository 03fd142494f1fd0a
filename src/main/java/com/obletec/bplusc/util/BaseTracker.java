/*
 * Base for the Track-based trackers, holding the switches and state they share. The static enabled
 * flag is shared by every subclass, while debugEnabled, initialized, errorSent, userId and context
 * belong to each instance. init sets up Track once and reportError turns on crash reporting once;
 * reset clears both guards so they can run again.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.LogLevel;

/**
 * 数据跟踪父类
 * 
 */
public abstract class BaseTracker {

    private final String tag = "CMTrackBase";

    // 用户id
    protected String userId;

    // 是否已经初始化
    protected boolean initialized = false;

    // 错误信息是否已经发送
    protected boolean errorSent = false;

    // 上下文
    protected Context context = null;

    // 是否第三方数据跟踪开启标志
    public static boolean enabled = false;

    // 是否第三方数据跟踪测试开启标志
    public boolean debugEnabled = false;

    // 第三方数据跟踪日志级别
    public LogLevel logLevel = LogLevel.DEBUG;

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context) {
        AppLog.debug(tag, "init !mHasInit = " + !initialized);
        // The context is stored before the checks below, so it is kept even when setup is skipped.
        this.context = context;
        // Setup runs only when enabled or debugEnabled is true, the instance is not yet
        // initialized, and the context is non-null.
        if (!enabled && !debugEnabled || initialized || context == null) {
            return;
        }
        try {
        	Track.init(context);
        	Track.setLogEnabled(true);
        	Track.setBehaviorEnabled(false);
        	Track.setErrorEnabled(false);
            initialized = true;
            AppLog.debug(tag, "after init");
        } catch (Exception ex) {
            AppLog.debug(tag, "init exception");
            ex.printStackTrace();
            // The instance is marked initialized even after a failure, so init does not retry
            // Track setup until reset is called.
            initialized = true;
        }
    }

    /**
     * 数跟踪错误信息上报
     * 
     * @param context
     */
    public void reportError(Context context) {
        // Sent at most once per reset(), and errorSent is set only when Track.enableCrashReport succeeds.
        if (!enabled && !debugEnabled || errorSent || context == null) {
            return;
        }
        try {
        	Track.enableCrashReport(context);
            errorSent = true;
            AppLog.debug(tag, "after onError");
        } catch (Exception ex) {
            AppLog.debug(tag, "onError exception");
            ex.printStackTrace();
        }
    }


    /**
     * userid设置
     * @param userId
     */
    public void setUserId(String userId) {
        if (!enabled && !debugEnabled) {
            return;
        }
        // The id is kept in userId, which LogTracker puts into each log entry, and is also passed
        // to Track.setPageName.
        this.userId = userId;
        try {
        	Track.setPageName(userId);
            AppLog.debug(tag, "after setUserId mUserID:" + this.userId);
        } catch (Exception ex) {
            AppLog.debug(tag, "setUserId exception");
            ex.printStackTrace();
        }
    }

    /**
     * userid清除
     */
    public void clearUserId() {
        if (!enabled && !debugEnabled) {
            return;
        }
        this.userId = null;
        try {
        	Track.clearPageName();
            AppLog.debug(tag, "after clearUserId");
        } catch (Exception ex) {
            AppLog.debug(tag, "clearUserId exception");
            ex.printStackTrace();
        }
    }

    /**
     * 离线数据发送到平台
     * 
     * @param context
     */
    public void sendOffline(Context context) {
        if (!enabled && !debugEnabled || context == null) {
            return;
        }
        try {
            // 离线数据发送到平台
            Track.flushAll(context);
            AppLog.debug(tag, "after OffLineSend");
        } catch (Exception ex) {
            AppLog.debug(tag, "OffLineSend exception");
            ex.printStackTrace();
        }
    }

    public void reset() {
        // Lets the next init and reportError calls run again.
        initialized = false;
        errorSent = false;

    }

}
