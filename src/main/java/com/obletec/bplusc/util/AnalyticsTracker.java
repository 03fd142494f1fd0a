/*
 * Sends app analytics events to the Track library through one shared AnalyticsTracker instance.
 * Each public method returns early when the static enabled flag inherited from BaseTracker is
 * false or the context is null. Otherwise it makes one Track call inside a try block; a failure
 * there is only logged through AppLog and printed, so callers never see an exception. Plain,
 * key-value and start/end duration events each use a different Track method, and flush sends
 * offline data using the context stored by the last BaseTracker.init call.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;

/**
 * 数据跟踪事件上报
 */
public class AnalyticsTracker extends BaseTracker {

    private static AnalyticsTracker instance = null;

    private final String tag = "CMTrack";

    private AnalyticsTracker() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static AnalyticsTracker getInstance() {
        if (null == instance) {
            synchronized (AnalyticsTracker.class) {
                if (null == instance) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * this method is used for key-value event tracking
     * @param context
     * @param event
     * @param SsAttributeJson
     */
    @SuppressWarnings("unchecked")
    public void onKVEvent(Context context, String event, Map SsAttributeJson) {
        // Only the shared static enabled flag is checked here, not debugEnabled, so a tracker
        // switched on only for debugging sends no events.
        if (!enabled || context == null) {
            return;
        }
        try {
            // The head slot and every later slot are passed as empty strings;
            // onKVEventForLoginFailed makes the same call but fills the head slot.
            Track.trackEventWithParams(context, event, "", SsAttributeJson, "",
                    "", "", "", "", "");
            AppLog.debug(tag, "after onKVEvent");
        } catch (Exception e) {
            AppLog.debug(tag, "onKVEvent exception");
            e.printStackTrace();
        }
    }

    /**
     * this method is used for duration event tracking
     * @param context
     * @param SsEventActionGroup
     * @param operation
     * @param SsAttributeJson
     */
    @SuppressWarnings("unchecked")
    public void onKVEventStart(Context context, String SsEventActionGroup,
            String operation, Map SsAttributeJson) {
        if (!enabled || context == null) {
            return;
        }
        try {
        	// onKVEventEnd passes the same group and operation pair to
        	// Track.trackDurationEventEnd, with no attribute map.
        	Track.trackDurationEventStart(context, SsEventActionGroup, operation, SsAttributeJson, "", "", "", "", "", "");
            AppLog.debug(tag, "after onKVEventStart");
        } catch (Exception e) {
            AppLog.debug(tag, "onKVEventStart exception");
            e.printStackTrace();
        }
    }

    /**
     * this method is used for duration end event tracking
     * @param context
     * @param SsEventActionGroup
     * @param operation
     */
    public void onKVEventEnd(Context context, String SsEventActionGroup,
            String operation) {
        if (!enabled || context == null) {
            return;
        }
        try {
        	Track.trackDurationEventEnd(context, SsEventActionGroup, operation);
            AppLog.debug(tag, "after onKVEventEnd");
        } catch (Exception e) {
            AppLog.debug(tag, "onKVEventEnd exception");
            e.printStackTrace();
        }
    }

    /**
     * this meathod is used for event tracking
     * @param context
     * @param SsEventId
     * @param SsHeadJson
     * @param SsAttributeJson
     */
    @SuppressWarnings("unchecked")
    public void onKVEventForLoginFailed(Context context,
    		String SsEventId, String SsHeadJson, Map SsAttributeJson) {
        if (!enabled || context == null) {
            return;
        }
        try {
        	Track.trackEventWithParams(context, SsEventId, SsHeadJson, SsAttributeJson, "", "", "", "", "", "");
            AppLog.debug(tag, "after onKVEventForLoginFailed");
        } catch (Exception e) {
            AppLog.debug(tag, "onKVEventForLoginFailed exception");
            e.printStackTrace();
        }
    }

    public void onEvent(Context context, String eventId, String attribute) {
        if (!enabled || context == null) {
            return;
        }
        try {
            AppLog.debug(tag, "event = " + eventId + ",value = " + attribute);
            // An empty attribute takes the first branch and is sent as an empty string, which the
            // else branch would also send. A null attribute takes the else branch and reaches
            // Track as null, and "abc" is passed as "abc".
            if (attribute != null && attribute.equals("")) {
                AppLog.debug(tag, "onEvent value is null");
                Track.trackEvent(context, eventId, "", "", "", "", "", "", "");
            } else {
                Track.trackEvent(context, eventId, attribute, "", "", "", "",
                        "", "");
            }
            AppLog.debug(tag, "after onEvent");
        } catch (Exception e) {
            AppLog.debug(tag, "onEvent exception");
            e.printStackTrace();
        }
    }

    /**
     * @param context
     */
    public void onResume(Context context) {
        if (!enabled || context == null) {
            return;
        }
        try {
            Track.onResume(context);
            AppLog.debug(tag, "after onResume");
        } catch (Exception e) {
            AppLog.debug(tag, "onResume exception");
            e.printStackTrace();
        }
    }

    /**
     * @param context
     */
    public void onPause(Context context) {
        if (!enabled || context == null) {
            return;
        }
        try {
            Track.onPause(context);
            AppLog.debug(tag, "after onPause");
        } catch (Exception e) {
            AppLog.debug(tag, "onPause exception");
            e.printStackTrace();
        }
    }


    /**
     * Whether events are sent; tracking is the same switch as enabled.
     */
    public static boolean trackingEnabled = enabled;

    /**
     * Initialises the shared tracker with the application context.
     */
    public static void init() {
        // Passes whatever ErrorMessages.getContext() returns; BaseTracker.init stores it as the
        // context that flush uses, even when init then returns early.
        getInstance().init(ErrorMessages.getContext());
    }

    public static void checkEnabled() {
        // Only runs init(); while initialized is true, a repeated call does no Track setup.
        init();
    }

    public void trackEvent(Context context, String eventId, String attribute) {
        // Same as onEvent, including the empty-attribute handling.
        onEvent(context, eventId, attribute);
    }

    /**
     * Sends what is kept offline.
     */
    public void flush() {
        // Uses the context field set by init, not a parameter; before any init call that field is
        // null and sendOffline returns without sending.
        sendOffline(context);
    }
}
