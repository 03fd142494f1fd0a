package com.renvilia.dm.android.preference;

public interface PreferenceKeys {
    public static final String templateVnKey = "template_vn";
    public static final String ppidKey = "ppid";
    public static final String userIdKey = "userid";
    public static final String showNetworkDialogKey = "enabled_Show_NetWork_Dialog";
    public static final String stateReportKey = "stateReport";
    public static final String imeiStorageKey = "imei_storage"; // cis
    public static final String nativePointKey = "native_point";
}
