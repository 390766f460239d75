/*
 * Plain record of one Java log event: text, time in milliseconds, level, class, method with file
 * and line, and MDC entries. Each field starts null and is set through its setter, and
 * AutoPushJavaLog extends the record with trace and app data.
 */
package com.teldatro.log.collect.model;

import java.util.Map;

/**
 * Java日志记录
 */
public class JavaLog {
    /**日志内容*/
    private String content;
    /**日志时间 (毫秒)*/
    private Long dtTime;
    /**日志级别*/
    private String logLevel;
    /**类名*/
    private String className;
    /**方法名(文件:行号)*/
    private String method;
    /**MDC*/
    private Map<String, String> mdc;

    /**
     * dtTime is a boxed Long, so an unset time stays null.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDtTime() {
        return dtTime;
    }

    public void setDtTime(Long dtTime) {
        this.dtTime = dtTime;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getMdc() {
        return mdc;
    }

    /**
     * The given map is stored as is, not copied, so AutoPushJavaLog.putMdc adding entries also
     * changes the caller's map.
     */
    public void setMdc(Map<String, String> mdc) {
        this.mdc = mdc;
    }
}
