package com.renvilia.dm.android.request;

public class ApiUrls {
    private static String baseUrl = "http://ads-server.example/a";
    public static String configUrl = baseUrl + "/aow/config";
    public static String listUrl = baseUrl + "/aow/list";
    public static String reopenUrl = baseUrl + "/aow/reopen";
    public static String viewUrl = baseUrl + "/aow/view";
    public static String finishedUrl = baseUrl + "/aow/finished";
    
    public static String pointsUrl = baseUrl + "/aow/points";
    public static String consumeUrl = baseUrl + "/aow/consume";
    
    //RP URLS
    public static String rpUrl = "http://ads-server.example/rp";
    
    //TASK URLS
    public static String taskUrl = baseUrl + "/aow/task";
    public static String taskUrlSecond = baseUrl + "/aow/task";
}
