package com.belratix.mandroid;

/**
 * 跟踪库日志级别
 */
public enum b_2
{
    CLOSE, ERROR, WARN, INFO, DEBUG
}
