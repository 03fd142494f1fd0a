/*
 * Makes server paths absolute: isHttpUrl matches any string starting with http, and
 * addLeadingSlash prefixes a missing slash.
 */
package com.obletec.bplusc.reader.stealbook.task;

public class UrlUtils {
    
    public static String addLeadingSlash(String str){
        if (!(str.startsWith("/"))){
            str = "/" + str;
        }
        
        return str;
    }
    
    public static boolean isHttpUrl(String url){
        return url.startsWith("http");
    }
}
