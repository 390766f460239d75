/*
 * Names the two log levels, each keeping the level text used in log records.
 */
package com.teldatro.log.collect.consts;

/**
 * 日志级别
 */
public enum LogLevel {
    WARN("WARN"),
    ERROR("ERROR")
    ;

    /**
     * 日志记录中的级别名
     */
    private final String desc;

    LogLevel(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
