/*
 * Holds the string constants shared by the package: request parameter keys (the PARAM_ names) with
 * their fixed values, and the event names that callers pass as report types to
 * ConfigManager.reportEvent or as labels to EventTracker.track. Every field is a compile-time
 * constant, so the values are inlined wherever they are used.
 */
package com.renvilia.dm.android;

public class Constants {
    /**
     * Unlike the other fields, this key has no access modifier, so only classes in
     * com.renvilia.dm.android can read it.
     */
    static final String INTERNAL_KEY = "CHANGE_ME_KEY_02";
    public static final String ENCRYPT_KEY = "CHANGE_ME_KEY_01";
    public static final String PLATFORM = "android";
    /**
     * Version codes are kept as strings, so their leading zeros survive being sent as request
     * parameters.
     */
    public static final String PARAM_SDK_VERSION = "sv";
    public static final String SDK_VERSION = "020202";
    public static final String PARAM_MSG = "msg";
    public static final String PARAM_SDK = "sdk";
    public static final String SDK_CODE = "20";
    public static final String PARAM_VERSION = "sv";
    public static final String VERSION = "010000";
    public static final String PARAM_PRV = "prv";
    public static final String PRV = "2";
    /**
     * Event names from here through STATE_REPORT are lowercase report types; ObleTecService sends
     * DOWNLOAD_START, DOWNLOAD_FINISH, DOWNLOAD_FAILED, INSTALL_FINISH and AUTO_START as the type
     * argument of ConfigManager.reportEvent, with the package name as subtype.
     */
    public static final String WALL_PRESENT = "wall_present";
    public static final String WALL_CLOSE = "wall_close";
    public static final String SHOW_LIST = "show_list";
    public static final String ITEM_CLICKED = "item_clicked";
    public static final String DOWNLOAD_START = "download_start";
    public static final String DOWNLOAD_FINISH = "download_finish";
    public static final String DOWNLOAD_FAILED = "download_failed";
    public static final String INSTALL_FINISH = "install_finish";
    public static final String INSTALL_SUCCESS = "install_success";
    public static final String AUTO_START = "auto_start";
    public static final String LANDING_ENTRANCE = "landing_entrance";
    public static final String LANDING_CLOSE = "landing_close";
    public static final String LAUNCH_FINISH = "launch_finish";
    public static final String LAUNCH_FAILED = "launch_failed";
    public static final String TASK_LAUNCH = "task_launch";
    public static final String STATE_REPORT = "state_report";
    public static final String PARAM_IPB = "ipb";
    public static final String PARAM_TS = "ts";
    public static final String PARAM_USERID = "userid";
    public static final String PARAM_C = "c";
    /**
     * One comma-separated string rather than an array, so a consumer that needs the individual
     * types has to split it on commas.
     */
    public static final String DOWNLOAD_TYPES = "DOWNLOAD,NOTR,TASKS";
    public static final String PARAM_LRD = "lrd";
    public static final String PARAM_DMID = "dmid";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SID = "sid";
    public static final String PARAM_CID = "cid";
    public static final String PARAM_ORID = "orid";
    public static final String PARAM_CIS = "cis";
    public static final String OPEN_OFFERWALL = "open_offerwall";
    /**
     * Status names for template, report, timer, request and response outcomes; ConfigManager
     * tracks RESP_CONFIGPARSEERR when a non-empty config response fails to parse.
     */
    public static final String TEMPLATE_FILENOEXIST = "template_filenoexist";
    public static final String TEMPLATE_DOWNLOADFAIL = "template_downloadfail";
    public static final String REPORT_FAIL = "report_fail";
    public static final String REPORT_SUCCESS = "report_success";
    public static final String TIMER_ADDLIST = "timer_addlist";
    public static final String TIMER_SCHEDULE = "timer_schedule";
    public static final String TIMER_PKGNOEXIST = "timer_pkgnoexist";
    public static final String TIMER_NOTDONE = "timer_notdone";
    public static final String TIMER_DONE = "timer_done";
    public static final String REQUEST_DECODEFAIL = "request_decodefail";
    public static final String REQUEST_ORIDFAIL = "request_oridfail";
    public static final String REQUEST_JSONERR = "request_jsonerr";
    public static final String REQUEST_RESPNULL = "request_respnull";
    public static final String RESP_CONFIGERR = "resp_configerr";
    public static final String RESP_CONFIGPARSEERR = "resp_configparseerr";
}
