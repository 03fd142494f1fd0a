package com.belratix.mandroid;

/**
 * 跟踪库日志级别
 * Levels are ordered; a configured level includes every level with a smaller number.
 */
public enum LogLevel {
    /**
     * 关闭日志输出
     */
    CLOSE(0),
    /**
     * 仅输出error级别日志信息
     */
    ERROR(1),
    /**
     * 输出警告及以上級別的日志信息
     */
    WARN(2),
    /**
     * 输出消息和错误信息
     */
    INFO(3),
    /**
     * 输出全部调试信息
     */
    DEBUG(4);
    public final int level;

    private LogLevel(int i) {
        this.level=i;
    }

    public int getLevel() {
        return level;
    }
}
