/*
 * Holds one error's code, source and URL.
 */
package com.obletec.bplusc.util;

/**
 * 错误信息类
 * 
 *
 */

public class ErrorInfo{
    public String errorCode; // 不同类型错误的code集合
    public String source;
    public String url;
    
    public ErrorInfo(final String source,final String errorCode,final String url) {
        // Any source other than "System" in some letter case, including null, is stored as
        // "Service".
        this.source = "System".equalsIgnoreCase(source) ? "System" : "Service";
        this.errorCode = errorCode;
        this.url = url;
    }
}
