/*
 * Routes debug output to standard output, printing messages and stack traces only while
 * Track.isLogEnabled() returns true, with the flag checked again on each call.
 */
package com.belratix.mandroid.tools;

import com.belratix.mandroid.Track;

public class DebugLog {

    public static void log(String s){
        if(Track.isLogEnabled())
            System.out.println(s);
    }

    public static void logException(Exception e){
        if(Track.isLogEnabled())
            e.printStackTrace();
    }

    public static void logWithError(String errdesc, Throwable e){
        if(Track.isLogEnabled()) {
            System.out.println("错误：" + errdesc + ",详情:");
            e.printStackTrace();
        }
    }
}
